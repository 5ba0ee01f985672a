/*
 * Defines an immutable horse record for the Amplify DataStore. Static QueryField constants name
 * each stored field for building query predicates, annotated final fields hold the values, and
 * getters expose them. The private constructor is reached in three ways: through the staged
 * builder (userId, then name, then optional setters and build), through justId for an id-only
 * reference, or through copyOfBuilder, which seeds a builder with the current values so callers
 * override only what changes. Equality, hashing and the text form all cover every field, including
 * the two read-only timestamps.
 */
package com.amplifyframework.datastore.generated.model;

import static com.amplifyframework.core.model.query.predicate.QueryField.field;

import androidx.core.util.ObjectsCompat;

import com.amplifyframework.core.model.AuthStrategy;
import com.amplifyframework.core.model.Model;
import com.amplifyframework.core.model.ModelOperation;
import com.amplifyframework.core.model.annotations.AuthRule;
import com.amplifyframework.core.model.annotations.BelongsTo;
import com.amplifyframework.core.model.annotations.ModelConfig;
import com.amplifyframework.core.model.annotations.ModelField;
import com.amplifyframework.core.model.query.predicate.QueryField;
import com.amplifyframework.core.model.temporal.Temporal;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

/** This is an auto generated class representing the Horse type in your schema. */
@ModelConfig(pluralName = "Horses", authRules = {
  @AuthRule(allow = AuthStrategy.PUBLIC, operations = { ModelOperation.CREATE, ModelOperation.UPDATE, ModelOperation.DELETE, ModelOperation.READ })
})
public final class Horse implements Model {
  // Each constant pairs the model name "Horse" with the stored field name, which is the snake_case
  // field name below, so predicates built from it target the same column the annotated field maps
  // to.
  public static final QueryField ID = field("Horse", "id");
  public static final QueryField USER_ID = field("Horse", "user_id");
  public static final QueryField NAME = field("Horse", "name");
  public static final QueryField INFORMATION = field("Horse", "information");
  public static final QueryField YEAR_OF_BIRTH = field("Horse", "year_of_birth");
  public static final QueryField YEAR_OF_DEAD = field("Horse", "year_of_dead");
  public static final QueryField GENDER = field("Horse", "gender");
  public static final QueryField STATUS = field("Horse", "status");
  public static final QueryField COLOR = field("Horse", "color");
  public static final QueryField BIRTH_DISTRICT = field("Horse", "birth_district");
  public static final QueryField BIRTH_PROVINCE = field("Horse", "birth_province");
  public static final QueryField IS_STALLION = field("Horse", "is_stallion");
  // Unlike its neighbours, this constant points at "horseGroupId", the targetName of the BelongsTo
  // on group, so predicates on a horse's group compare that key rather than a field named "group".
  public static final QueryField GROUP = field("Horse", "horseGroupId");
  public static final QueryField LEFT_STAMP_URI = field("Horse", "left_stamp_uri");
  public static final QueryField RIGHT_STAMP_URI = field("Horse", "right_stamp_uri");
  public static final QueryField TAG_IDS = field("Horse", "tag_ids");
  public static final QueryField PROFILE_IMAGE_URI = field("Horse", "profile_image_uri");
  public static final QueryField OWNER = field("Horse", "owner");
  public static final QueryField CHIP_ID = field("Horse", "chip_id");
  // Of the three fields marked isRequired, user_id and name are checked as non-null by the builder
  // steps, and id is generated at build time when absent; justId bypasses both checks.
  private final @ModelField(targetType="ID", isRequired = true) String id;
  private final @ModelField(targetType="String", isRequired = true) String user_id;
  private final @ModelField(targetType="String", isRequired = true) String name;
  private final @ModelField(targetType="String") String information;
  private final @ModelField(targetType="String") String year_of_birth;
  private final @ModelField(targetType="String") String year_of_dead;
  private final @ModelField(targetType="String") String gender;
  private final @ModelField(targetType="String") String status;
  private final @ModelField(targetType="String") String color;
  private final @ModelField(targetType="String") String birth_district;
  private final @ModelField(targetType="String") String birth_province;
  // A boxed Boolean keeps null apart from false, so an unset value stays null through getters,
  // equals and toString.
  private final @ModelField(targetType="Boolean") Boolean is_stallion;
  // The related Group is held as an object, while the BelongsTo annotation records that it is
  // stored through the horseGroupId key that GROUP queries.
  private final @ModelField(targetType="Group") @BelongsTo(targetName = "horseGroupId", type = Group.class) Group group;
  private final @ModelField(targetType="String") String left_stamp_uri;
  private final @ModelField(targetType="String") String right_stamp_uri;
  // The list is kept as the exact reference handed to the builder, with no copy made in this
  // class.
  private final @ModelField(targetType="String") List<String> tag_ids;
  private final @ModelField(targetType="String") String profile_image_uri;
  private final @ModelField(targetType="String") String owner;
  private final @ModelField(targetType="String") String chip_id;
  // The two timestamps are non-final, read-only and absent from the constructor; nothing in this
  // class assigns them, so a Horse made by build or justId holds null in both here.
  private @ModelField(targetType="AWSDateTime", isReadOnly = true) Temporal.DateTime createdAt;
  private @ModelField(targetType="AWSDateTime", isReadOnly = true) Temporal.DateTime updatedAt;
  @Override
  public String getId() {
      return id;
  }
  
  public String getUserId() {
      return user_id;
  }
  
  public String getName() {
      return name;
  }
  
  public String getInformation() {
      return information;
  }
  
  public String getYearOfBirth() {
      return year_of_birth;
  }
  
  public String getYearOfDead() {
      return year_of_dead;
  }
  
  public String getGender() {
      return gender;
  }
  
  public String getStatus() {
      return status;
  }
  
  public String getColor() {
      return color;
  }
  
  public String getBirthDistrict() {
      return birth_district;
  }
  
  public String getBirthProvince() {
      return birth_province;
  }
  
  // May return null, meaning the flag was never set, which callers must handle before unboxing.
  public Boolean getIsStallion() {
      return is_stallion;
  }
  
  public Group getGroup() {
      return group;
  }
  
  public String getLeftStampUri() {
      return left_stamp_uri;
  }
  
  public String getRightStampUri() {
      return right_stamp_uri;
  }
  
  // Returns the stored list itself, so a caller that mutates it changes this instance's tag ids
  // and with them its equals and hashCode results.
  public List<String> getTagIds() {
      return tag_ids;
  }
  
  public String getProfileImageUri() {
      return profile_image_uri;
  }
  
  public String getOwner() {
      return owner;
  }
  
  public String getChipId() {
      return chip_id;
  }
  
  public Temporal.DateTime getCreatedAt() {
      return createdAt;
  }
  
  public Temporal.DateTime getUpdatedAt() {
      return updatedAt;
  }
  
  // Takes all 19 builder-settable values positionally in field order and does no validation;
  // build, justId and copyOfBuilder all rely on that order, so swapping two String parameters
  // would silently swap fields.
  private Horse(String id, String user_id, String name, String information, String year_of_birth, String year_of_dead, String gender, String status, String color, String birth_district, String birth_province, Boolean is_stallion, Group group, String left_stamp_uri, String right_stamp_uri, List<String> tag_ids, String profile_image_uri, String owner, String chip_id) {
    this.id = id;
    this.user_id = user_id;
    this.name = name;
    this.information = information;
    this.year_of_birth = year_of_birth;
    this.year_of_dead = year_of_dead;
    this.gender = gender;
    this.status = status;
    this.color = color;
    this.birth_district = birth_district;
    this.birth_province = birth_province;
    this.is_stallion = is_stallion;
    this.group = group;
    this.left_stamp_uri = left_stamp_uri;
    this.right_stamp_uri = right_stamp_uri;
    this.tag_ids = tag_ids;
    this.profile_image_uri = profile_image_uri;
    this.owner = owner;
    this.chip_id = chip_id;
  }
  
  @Override
   public boolean equals(Object obj) {
      // Same reference is equal without comparing fields.
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
      Horse horse = (Horse) obj;
      // Compares all 21 fields with null-aware equality, where two nulls match; for example
      // justId("h1") is not equal to a built horse with id "h1", because its user_id null differs
      // from the built horse's non-null user_id.
      return ObjectsCompat.equals(getId(), horse.getId()) &&
              ObjectsCompat.equals(getUserId(), horse.getUserId()) &&
              ObjectsCompat.equals(getName(), horse.getName()) &&
              ObjectsCompat.equals(getInformation(), horse.getInformation()) &&
              ObjectsCompat.equals(getYearOfBirth(), horse.getYearOfBirth()) &&
              ObjectsCompat.equals(getYearOfDead(), horse.getYearOfDead()) &&
              ObjectsCompat.equals(getGender(), horse.getGender()) &&
              ObjectsCompat.equals(getStatus(), horse.getStatus()) &&
              ObjectsCompat.equals(getColor(), horse.getColor()) &&
              ObjectsCompat.equals(getBirthDistrict(), horse.getBirthDistrict()) &&
              ObjectsCompat.equals(getBirthProvince(), horse.getBirthProvince()) &&
              ObjectsCompat.equals(getIsStallion(), horse.getIsStallion()) &&
              ObjectsCompat.equals(getGroup(), horse.getGroup()) &&
              ObjectsCompat.equals(getLeftStampUri(), horse.getLeftStampUri()) &&
              ObjectsCompat.equals(getRightStampUri(), horse.getRightStampUri()) &&
              ObjectsCompat.equals(getTagIds(), horse.getTagIds()) &&
              ObjectsCompat.equals(getProfileImageUri(), horse.getProfileImageUri()) &&
              ObjectsCompat.equals(getOwner(), horse.getOwner()) &&
              ObjectsCompat.equals(getChipId(), horse.getChipId()) &&
              ObjectsCompat.equals(getCreatedAt(), horse.getCreatedAt()) &&
              ObjectsCompat.equals(getUpdatedAt(), horse.getUpdatedAt());
      }
    }
  
  @Override
   public int hashCode() {
    // Hashes the concatenated text of all 21 fields, with a null field appended as "null"; for
    // example a horse with id "h1" and every other field null hashes the string "h1" followed by
    // "null" twenty times.
    return new StringBuilder()
      .append(getId())
      .append(getUserId())
      .append(getName())
      .append(getInformation())
      .append(getYearOfBirth())
      .append(getYearOfDead())
      .append(getGender())
      .append(getStatus())
      .append(getColor())
      .append(getBirthDistrict())
      .append(getBirthProvince())
      .append(getIsStallion())
      .append(getGroup())
      .append(getLeftStampUri())
      .append(getRightStampUri())
      .append(getTagIds())
      .append(getProfileImageUri())
      .append(getOwner())
      .append(getChipId())
      .append(getCreatedAt())
      .append(getUpdatedAt())
      .toString()
      .hashCode();
  }
  
  @Override
   public String toString() {
    // Produces "Horse {id=..., user_id=..., ... , updatedAt=...}", printing null fields as "null"
    // and leaving no separator after the last entry.
    return new StringBuilder()
      .append("Horse {")
      .append("id=" + String.valueOf(getId()) + ", ")
      .append("user_id=" + String.valueOf(getUserId()) + ", ")
      .append("name=" + String.valueOf(getName()) + ", ")
      .append("information=" + String.valueOf(getInformation()) + ", ")
      .append("year_of_birth=" + String.valueOf(getYearOfBirth()) + ", ")
      .append("year_of_dead=" + String.valueOf(getYearOfDead()) + ", ")
      .append("gender=" + String.valueOf(getGender()) + ", ")
      .append("status=" + String.valueOf(getStatus()) + ", ")
      .append("color=" + String.valueOf(getColor()) + ", ")
      .append("birth_district=" + String.valueOf(getBirthDistrict()) + ", ")
      .append("birth_province=" + String.valueOf(getBirthProvince()) + ", ")
      .append("is_stallion=" + String.valueOf(getIsStallion()) + ", ")
      .append("group=" + String.valueOf(getGroup()) + ", ")
      .append("left_stamp_uri=" + String.valueOf(getLeftStampUri()) + ", ")
      .append("right_stamp_uri=" + String.valueOf(getRightStampUri()) + ", ")
      .append("tag_ids=" + String.valueOf(getTagIds()) + ", ")
      .append("profile_image_uri=" + String.valueOf(getProfileImageUri()) + ", ")
      .append("owner=" + String.valueOf(getOwner()) + ", ")
      .append("chip_id=" + String.valueOf(getChipId()) + ", ")
      .append("createdAt=" + String.valueOf(getCreatedAt()) + ", ")
      .append("updatedAt=" + String.valueOf(getUpdatedAt()))
      .append("}")
      .toString();
  }
  
  // Returning the first stage interface makes the compiler require userId and then name before
  // build or any optional setter becomes callable.
  public static UserIdStep builder() {
      return new Builder();
  }
  
  /**
   * Returns an instance of the object with only its ID populated.
   * @param id the id of the existing item this instance will represent
   * @return an instance of this model with only ID populated
   */
  public static Horse justId(String id) {
    // Every field but id is null here, including the required user_id and name, since the
    // builder's non-null checks are not on this path.
    return new Horse(
      id,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null
    );
  }
  
  // Carries the 19 constructor fields into a new builder but not createdAt or updatedAt, and
  // throws NullPointerException when user_id or name is null, as on a justId instance, because the
  // copy builder's constructor passes them through the non-null checks.
  public CopyOfBuilder copyOfBuilder() {
    return new CopyOfBuilder(id,
      user_id,
      name,
      information,
      year_of_birth,
      year_of_dead,
      gender,
      status,
      color,
      birth_district,
      birth_province,
      is_stallion,
      group,
      left_stamp_uri,
      right_stamp_uri,
      tag_ids,
      profile_image_uri,
      owner,
      chip_id);
  }
  // First stage: only the user id can be supplied.
  public interface UserIdStep {
    NameStep userId(String userId);
  }
  

  // Second stage: only the name can be supplied, after which the optional setters open up.
  public interface NameStep {
    BuildStep name(String name);
  }
  

  // Final stage: every setter returns this stage again, so optional values can be set in any
  // order, repeated with the last value winning, or skipped before build.
  public interface BuildStep {
    Horse build();
    BuildStep id(String id);
    BuildStep information(String information);
    BuildStep yearOfBirth(String yearOfBirth);
    BuildStep yearOfDead(String yearOfDead);
    BuildStep gender(String gender);
    BuildStep status(String status);
    BuildStep color(String color);
    BuildStep birthDistrict(String birthDistrict);
    BuildStep birthProvince(String birthProvince);
    BuildStep isStallion(Boolean isStallion);
    BuildStep group(Group group);
    BuildStep leftStampUri(String leftStampUri);
    BuildStep rightStampUri(String rightStampUri);
    BuildStep tagIds(List<String> tagIds);
    BuildStep profileImageUri(String profileImageUri);
    BuildStep owner(String owner);
    BuildStep chipId(String chipId);
  }
  

  // One mutable object implements all three stages; each step returns this, so the stage
  // interfaces only narrow which methods the caller sees, not which object is used.
  public static class Builder implements UserIdStep, NameStep, BuildStep {
    private String id;
    private String user_id;
    private String name;
    private String information;
    private String year_of_birth;
    private String year_of_dead;
    private String gender;
    private String status;
    private String color;
    private String birth_district;
    private String birth_province;
    private Boolean is_stallion;
    private Group group;
    private String left_stamp_uri;
    private String right_stamp_uri;
    private List<String> tag_ids;
    private String profile_image_uri;
    private String owner;
    private String chip_id;
    @Override
     public Horse build() {
        // An id is generated only when none was set; build called twice on the same builder
        // without an id yields two horses equal in every other field but with different random
        // ids.
        String id = this.id != null ? this.id : UUID.randomUUID().toString();
        
        return new Horse(
          id,
          user_id,
          name,
          information,
          year_of_birth,
          year_of_dead,
          gender,
          status,
          color,
          birth_district,
          birth_province,
          is_stallion,
          group,
          left_stamp_uri,
          right_stamp_uri,
          tag_ids,
          profile_image_uri,
          owner,
          chip_id);
    }
    
    @Override
     public NameStep userId(String userId) {
        // The null check throws before assignment, so a rejected call leaves the builder's user id
        // unchanged.
        Objects.requireNonNull(userId);
        user_id = userId;
        return this;
    }
    
    @Override
     public BuildStep name(String name) {
        // Same rule as userId: a null name throws and the stored name is left untouched.
        Objects.requireNonNull(name);
        this.name = name;
        return this;
    }
    
    @Override
     public BuildStep information(String information) {
        // Optional setters accept null, which clears any value set earlier on this builder.
        this.information = information;
        return this;
    }
    
    @Override
     public BuildStep yearOfBirth(String yearOfBirth) {
        this.year_of_birth = yearOfBirth;
        return this;
    }
    
    @Override
     public BuildStep yearOfDead(String yearOfDead) {
        this.year_of_dead = yearOfDead;
        return this;
    }
    
    @Override
     public BuildStep gender(String gender) {
        this.gender = gender;
        return this;
    }
    
    @Override
     public BuildStep status(String status) {
        this.status = status;
        return this;
    }
    
    @Override
     public BuildStep color(String color) {
        this.color = color;
        return this;
    }
    
    @Override
     public BuildStep birthDistrict(String birthDistrict) {
        this.birth_district = birthDistrict;
        return this;
    }
    
    @Override
     public BuildStep birthProvince(String birthProvince) {
        this.birth_province = birthProvince;
        return this;
    }
    
    @Override
     public BuildStep isStallion(Boolean isStallion) {
        this.is_stallion = isStallion;
        return this;
    }
    
    @Override
     public BuildStep group(Group group) {
        this.group = group;
        return this;
    }
    
    @Override
     public BuildStep leftStampUri(String leftStampUri) {
        this.left_stamp_uri = leftStampUri;
        return this;
    }
    
    @Override
     public BuildStep rightStampUri(String rightStampUri) {
        this.right_stamp_uri = rightStampUri;
        return this;
    }
    
    @Override
     public BuildStep tagIds(List<String> tagIds) {
        // Stores the caller's list reference, so changes the caller makes to that list afterwards
        // appear in any horse built from it.
        this.tag_ids = tagIds;
        return this;
    }
    
    @Override
     public BuildStep profileImageUri(String profileImageUri) {
        this.profile_image_uri = profileImageUri;
        return this;
    }
    
    @Override
     public BuildStep owner(String owner) {
        this.owner = owner;
        return this;
    }
    
    @Override
     public BuildStep chipId(String chipId) {
        this.chip_id = chipId;
        return this;
    }
    
    /** 
     * @param id id
     * @return Current Builder instance, for fluent method chaining
     */
    @Override
    public BuildStep id(String id) {
        // Null is accepted here and makes build fall back to a newly generated id.
        this.id = id;
        return this;
    }
  }
  

  // As a non-static inner class with a private constructor, it is only created through an existing
  // horse's copyOfBuilder.
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(String id, String userId, String name, String information, String yearOfBirth, String yearOfDead, String gender, String status, String color, String birthDistrict, String birthProvince, Boolean isStallion, Group group, String leftStampUri, String rightStampUri, List<String> tagIds, String profileImageUri, String owner, String chipId) {
      // The id is set first because it sits outside the stage chain; the chain then passes userId
      // and name through their non-null checks before the optional values, each call dispatching
      // to the overrides below.
      super.id(id);
      super.userId(userId)
        .name(name)
        .information(information)
        .yearOfBirth(yearOfBirth)
        .yearOfDead(yearOfDead)
        .gender(gender)
        .status(status)
        .color(color)
        .birthDistrict(birthDistrict)
        .birthProvince(birthProvince)
        .isStallion(isStallion)
        .group(group)
        .leftStampUri(leftStampUri)
        .rightStampUri(rightStampUri)
        .tagIds(tagIds)
        .profileImageUri(profileImageUri)
        .owner(owner)
        .chipId(chipId);
    }
    
    /**
     * Each override narrows the return type to CopyOfBuilder so chained calls keep the copy
     * builder type; the cast always succeeds because the inherited method returns this.
     */
    @Override
     public CopyOfBuilder userId(String userId) {
      return (CopyOfBuilder) super.userId(userId);
    }
    
    /**
     * Since the constructor has already passed the userId and name stages, these can be called
     * again in any order to replace the copied values.
     */
    @Override
     public CopyOfBuilder name(String name) {
      return (CopyOfBuilder) super.name(name);
    }
    
    @Override
     public CopyOfBuilder information(String information) {
      return (CopyOfBuilder) super.information(information);
    }
    
    @Override
     public CopyOfBuilder yearOfBirth(String yearOfBirth) {
      return (CopyOfBuilder) super.yearOfBirth(yearOfBirth);
    }
    
    @Override
     public CopyOfBuilder yearOfDead(String yearOfDead) {
      return (CopyOfBuilder) super.yearOfDead(yearOfDead);
    }
    
    @Override
     public CopyOfBuilder gender(String gender) {
      return (CopyOfBuilder) super.gender(gender);
    }
    
    @Override
     public CopyOfBuilder status(String status) {
      return (CopyOfBuilder) super.status(status);
    }
    
    @Override
     public CopyOfBuilder color(String color) {
      return (CopyOfBuilder) super.color(color);
    }
    
    @Override
     public CopyOfBuilder birthDistrict(String birthDistrict) {
      return (CopyOfBuilder) super.birthDistrict(birthDistrict);
    }
    
    @Override
     public CopyOfBuilder birthProvince(String birthProvince) {
      return (CopyOfBuilder) super.birthProvince(birthProvince);
    }
    
    @Override
     public CopyOfBuilder isStallion(Boolean isStallion) {
      return (CopyOfBuilder) super.isStallion(isStallion);
    }
    
    /**
     * Replacing the group only swaps the held object; the copied horse keeps every other field as
     * taken from the source.
     */
    @Override
     public CopyOfBuilder group(Group group) {
      return (CopyOfBuilder) super.group(group);
    }
    
    @Override
     public CopyOfBuilder leftStampUri(String leftStampUri) {
      return (CopyOfBuilder) super.leftStampUri(leftStampUri);
    }
    
    @Override
     public CopyOfBuilder rightStampUri(String rightStampUri) {
      return (CopyOfBuilder) super.rightStampUri(rightStampUri);
    }
    
    @Override
     public CopyOfBuilder tagIds(List<String> tagIds) {
      return (CopyOfBuilder) super.tagIds(tagIds);
    }
    
    @Override
     public CopyOfBuilder profileImageUri(String profileImageUri) {
      return (CopyOfBuilder) super.profileImageUri(profileImageUri);
    }
    
    @Override
     public CopyOfBuilder owner(String owner) {
      return (CopyOfBuilder) super.owner(owner);
    }
    
    /**
     * id is not overridden here, so calling id on a copy builder returns the BuildStep type
     * instead of CopyOfBuilder.
     */
    @Override
     public CopyOfBuilder chipId(String chipId) {
      return (CopyOfBuilder) super.chipId(chipId);
    }
  }
  

}
