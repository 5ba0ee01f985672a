/*
 * Immutable DataStore model holding a name, locale, gender, an age range given as age_start and
 * age_end, and an optional is_stallion flag, alongside an id and two read-only timestamps. Its
 * builder chains name, locale, gender, ageStart and ageEnd in that fixed order, each refusing
 * null, before build(), id() and isStallion() become available. justId makes an id-only reference,
 * and copyOfBuilder reopens an existing instance for edits with the step order lifted. equals,
 * hashCode and toString all walk the same nine getters in the same order.
 */
package com.amplifyframework.datastore.generated.model;

import static com.amplifyframework.core.model.query.predicate.QueryField.field;

import androidx.core.util.ObjectsCompat;

import com.amplifyframework.core.model.AuthStrategy;
import com.amplifyframework.core.model.Model;
import com.amplifyframework.core.model.ModelOperation;
import com.amplifyframework.core.model.annotations.AuthRule;
import com.amplifyframework.core.model.annotations.ModelConfig;
import com.amplifyframework.core.model.annotations.ModelField;
import com.amplifyframework.core.model.query.predicate.QueryField;
import com.amplifyframework.core.model.temporal.Temporal;

import java.util.Objects;
import java.util.UUID;

/** This is an auto generated class representing the HorseCall type in your schema. */
@ModelConfig(pluralName = "HorseCalls", authRules = {
  @AuthRule(allow = AuthStrategy.PUBLIC, operations = { ModelOperation.CREATE, ModelOperation.UPDATE, ModelOperation.DELETE, ModelOperation.READ })
})
public final class HorseCall implements Model {
  // Predicate handles for each schema field. The names use the schema's underscore forms, such as
  // age_start, not the getter names.
  public static final QueryField ID = field("HorseCall", "id");
  public static final QueryField NAME = field("HorseCall", "name");
  public static final QueryField LOCALE = field("HorseCall", "locale");
  public static final QueryField GENDER = field("HorseCall", "gender");
  public static final QueryField AGE_START = field("HorseCall", "age_start");
  public static final QueryField AGE_END = field("HorseCall", "age_end");
  public static final QueryField IS_STALLION = field("HorseCall", "is_stallion");
  private final @ModelField(targetType="ID", isRequired = true) String id;
  private final @ModelField(targetType="String", isRequired = true) String name;
  private final @ModelField(targetType="String", isRequired = true) String locale;
  private final @ModelField(targetType="String", isRequired = true) String gender;
  // Boxed Integer, so a missing value can be null; the builder still refuses null for both ends of
  // the range.
  private final @ModelField(targetType="Int", isRequired = true) Integer age_start;
  private final @ModelField(targetType="Int", isRequired = true) Integer age_end;
  // Optional Boolean with three states: true, false, or null when never set.
  private final @ModelField(targetType="Boolean") Boolean is_stallion;
  // Left unassigned by every constructor here, so null on each instance this class creates.
  private @ModelField(targetType="AWSDateTime", isReadOnly = true) Temporal.DateTime createdAt;
  private @ModelField(targetType="AWSDateTime", isReadOnly = true) Temporal.DateTime updatedAt;
  @Override
  public String getId() {
      return id;
  }
  
  public String getName() {
      return name;
  }
  
  public String getLocale() {
      return locale;
  }
  
  public String getGender() {
      return gender;
  }
  
  public Integer getAgeStart() {
      return age_start;
  }
  
  public Integer getAgeEnd() {
      return age_end;
  }
  
  public Boolean getIsStallion() {
      return is_stallion;
  }
  
  public Temporal.DateTime getCreatedAt() {
      return createdAt;
  }
  
  public Temporal.DateTime getUpdatedAt() {
      return updatedAt;
  }
  
  private HorseCall(String id, String name, String locale, String gender, Integer age_start, Integer age_end, Boolean is_stallion) {
    this.id = id;
    this.name = name;
    this.locale = locale;
    this.gender = gender;
    this.age_start = age_start;
    this.age_end = age_end;
    this.is_stallion = is_stallion;
  }
  
  @Override
   public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
      HorseCall horseCall = (HorseCall) obj;
      // Compares nine values with null-tolerant ObjectsCompat.equals, so two calls that both lack
      // is_stallion still compare equal on that field.
      return ObjectsCompat.equals(getId(), horseCall.getId()) &&
              ObjectsCompat.equals(getName(), horseCall.getName()) &&
              ObjectsCompat.equals(getLocale(), horseCall.getLocale()) &&
              ObjectsCompat.equals(getGender(), horseCall.getGender()) &&
              ObjectsCompat.equals(getAgeStart(), horseCall.getAgeStart()) &&
              ObjectsCompat.equals(getAgeEnd(), horseCall.getAgeEnd()) &&
              ObjectsCompat.equals(getIsStallion(), horseCall.getIsStallion()) &&
              ObjectsCompat.equals(getCreatedAt(), horseCall.getCreatedAt()) &&
              ObjectsCompat.equals(getUpdatedAt(), horseCall.getUpdatedAt());
      }
    }
  
  @Override
   public int hashCode() {
    // StringBuilder turns numbers and Booleans into text: ages 3 and 12 append "312", the same as
    // ages 31 and 2, so such pairs share a hash although equals separates them.
    return new StringBuilder()
      .append(getId())
      .append(getName())
      .append(getLocale())
      .append(getGender())
      .append(getAgeStart())
      .append(getAgeEnd())
      .append(getIsStallion())
      .append(getCreatedAt())
      .append(getUpdatedAt())
      .toString()
      .hashCode();
  }
  
  @Override
   public String toString() {
    return new StringBuilder()
      .append("HorseCall {")
      .append("id=" + String.valueOf(getId()) + ", ")
      .append("name=" + String.valueOf(getName()) + ", ")
      .append("locale=" + String.valueOf(getLocale()) + ", ")
      .append("gender=" + String.valueOf(getGender()) + ", ")
      .append("age_start=" + String.valueOf(getAgeStart()) + ", ")
      .append("age_end=" + String.valueOf(getAgeEnd()) + ", ")
      .append("is_stallion=" + String.valueOf(getIsStallion()) + ", ")
      .append("createdAt=" + String.valueOf(getCreatedAt()) + ", ")
      .append("updatedAt=" + String.valueOf(getUpdatedAt()))
      .append("}")
      .toString();
  }
  
  // Typed as NameStep, so the five required values must all be supplied before build() is
  // reachable.
  public static NameStep builder() {
      return new Builder();
  }
  
  /**
   * Returns an instance of the object with only its ID populated.
   * @param id the id of the existing item this instance will represent
   * @return an instance of this model with only ID populated
   */
  public static HorseCall justId(String id) {
    // All six non-id values are null here, including the required ones the builder would reject.
    return new HorseCall(
      id,
      null,
      null,
      null,
      null,
      null,
      null
    );
  }
  
  public CopyOfBuilder copyOfBuilder() {
    // Passes the seven stored values, leaving out createdAt and updatedAt, which the copy never
    // sees.
    return new CopyOfBuilder(id,
      name,
      locale,
      gender,
      age_start,
      age_end,
      is_stallion);
  }
  public interface NameStep {
    LocaleStep name(String name);
  }
  

  public interface LocaleStep {
    GenderStep locale(String locale);
  }
  

  public interface GenderStep {
    AgeStartStep gender(String gender);
  }
  

  public interface AgeStartStep {
    AgeEndStep ageStart(Integer ageStart);
  }
  

  public interface AgeEndStep {
    BuildStep ageEnd(Integer ageEnd);
  }
  

  // Reached only after ageEnd. From here, id and isStallion may be set any number of times before
  // build().
  public interface BuildStep {
    HorseCall build();
    BuildStep id(String id);
    BuildStep isStallion(Boolean isStallion);
  }
  

  public static class Builder implements NameStep, LocaleStep, GenderStep, AgeStartStep, AgeEndStep, BuildStep {
    private String id;
    private String name;
    private String locale;
    private String gender;
    private Integer age_start;
    private Integer age_end;
    private Boolean is_stallion;
    @Override
     public HorseCall build() {
        // An id left null gets a fresh random UUID string at each build() call.
        String id = this.id != null ? this.id : UUID.randomUUID().toString();
        
        return new HorseCall(
          id,
          name,
          locale,
          gender,
          age_start,
          age_end,
          is_stallion);
    }
    
    @Override
     public LocaleStep name(String name) {
        Objects.requireNonNull(name);
        this.name = name;
        return this;
    }
    
    @Override
     public GenderStep locale(String locale) {
        Objects.requireNonNull(locale);
        this.locale = locale;
        return this;
    }
    
    @Override
     public AgeStartStep gender(String gender) {
        Objects.requireNonNull(gender);
        this.gender = gender;
        return this;
    }
    
    @Override
     public AgeEndStep ageStart(Integer ageStart) {
        // Rejects a null Integer. Any non-null value, negative or zero included, is stored, and
        // nothing here compares it with ageEnd.
        Objects.requireNonNull(ageStart);
        age_start = ageStart;
        return this;
    }
    
    @Override
     public BuildStep ageEnd(Integer ageEnd) {
        Objects.requireNonNull(ageEnd);
        age_end = ageEnd;
        return this;
    }
    
    /**
     * No null check, so passing null clears a flag set earlier on the same builder.
     */
    @Override
     public BuildStep isStallion(Boolean isStallion) {
        this.is_stallion = isStallion;
        return this;
    }
    
    /** 
     * @param id id
     * @return Current Builder instance, for fluent method chaining
     */
    @Override
    public BuildStep id(String id) {
        this.id = id;
        return this;
    }
  }
  

  // Non-static inner builder created by copyOfBuilder and seeded with an existing call's values,
  // so edits can target single fields.
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(String id, String name, String locale, String gender, Integer ageStart, Integer ageEnd, Boolean isStallion) {
      // The id goes in first, so build() reuses it rather than drawing a new UUID.
      super.id(id);
      // Replays the values through the checked setters. A null is_stallion passes, but a null
      // required value, as in a justId instance, throws NullPointerException here.
      super.name(name)
        .locale(locale)
        .gender(gender)
        .ageStart(ageStart)
        .ageEnd(ageEnd)
        .isStallion(isStallion);
    }
    
    @Override
     public CopyOfBuilder name(String name) {
      return (CopyOfBuilder) super.name(name);
    }
    
    @Override
     public CopyOfBuilder locale(String locale) {
      return (CopyOfBuilder) super.locale(locale);
    }
    
    @Override
     public CopyOfBuilder gender(String gender) {
      return (CopyOfBuilder) super.gender(gender);
    }
    
    @Override
     public CopyOfBuilder ageStart(Integer ageStart) {
      return (CopyOfBuilder) super.ageStart(ageStart);
    }
    
    @Override
     public CopyOfBuilder ageEnd(Integer ageEnd) {
      return (CopyOfBuilder) super.ageEnd(ageEnd);
    }
    
    /**
     * Covariant override that keeps the chain typed as CopyOfBuilder. The cast succeeds because
     * the inherited method returns this.
     */
    @Override
     public CopyOfBuilder isStallion(Boolean isStallion) {
      return (CopyOfBuilder) super.isStallion(isStallion);
    }
  }
  

}
