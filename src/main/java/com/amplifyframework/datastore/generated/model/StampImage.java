/*
 * Holds one immutable stamp image record: a required uri, default flag, user id and name, plus an
 * optional display name and description. Annotations and QueryField constants describe these
 * fields to the Amplify model layer. builder() walks uri, isDefault, userId and name in that fixed
 * order through step interfaces, each rejecting null, before build() can be reached. build()
 * supplies a random UUID when no id was set. copyOfBuilder() seeds a builder from the current
 * values to build a changed copy, and justId() yields an instance with only the id filled in.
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

/** This is an auto generated class representing the StampImage type in your schema. */
@ModelConfig(pluralName = "StampImages", authRules = {
  @AuthRule(allow = AuthStrategy.PUBLIC, operations = { ModelOperation.CREATE, ModelOperation.UPDATE, ModelOperation.DELETE, ModelOperation.READ })
})
public final class StampImage implements Model {
  // Each constant pairs the model name with a stored field name such as "is_default" or
  // "display_name", for use in query predicates.
  public static final QueryField ID = field("StampImage", "id");
  public static final QueryField URI = field("StampImage", "uri");
  public static final QueryField IS_DEFAULT = field("StampImage", "is_default");
  public static final QueryField USER_ID = field("StampImage", "user_id");
  public static final QueryField NAME = field("StampImage", "name");
  public static final QueryField DISPLAY_NAME = field("StampImage", "display_name");
  public static final QueryField DESCRIPTION = field("StampImage", "description");
  // The first five fields are required by their annotations; display_name and description may be
  // null.
  private final @ModelField(targetType="ID", isRequired = true) String id;
  private final @ModelField(targetType="String", isRequired = true) String uri;
  // A boxed Boolean, so it can be null on a justId() instance even though the builder refuses
  // null.
  private final @ModelField(targetType="Boolean", isRequired = true) Boolean is_default;
  private final @ModelField(targetType="String", isRequired = true) String user_id;
  private final @ModelField(targetType="String", isRequired = true) String name;
  private final @ModelField(targetType="String") String display_name;
  private final @ModelField(targetType="String") String description;
  // Neither the constructor nor the builder sets these, so they are null on a built instance. They
  // still take part in equals, hashCode and toString.
  private @ModelField(targetType="AWSDateTime", isReadOnly = true) Temporal.DateTime createdAt;
  private @ModelField(targetType="AWSDateTime", isReadOnly = true) Temporal.DateTime updatedAt;
  @Override
  public String getId() {
      return id;
  }
  
  public String getUri() {
      return uri;
  }
  
  public Boolean getIsDefault() {
      return is_default;
  }
  
  public String getUserId() {
      return user_id;
  }
  
  public String getName() {
      return name;
  }
  
  public String getDisplayName() {
      return display_name;
  }
  
  public String getDescription() {
      return description;
  }
  
  public Temporal.DateTime getCreatedAt() {
      return createdAt;
  }
  
  public Temporal.DateTime getUpdatedAt() {
      return updatedAt;
  }
  
  private StampImage(String id, String uri, Boolean is_default, String user_id, String name, String display_name, String description) {
    this.id = id;
    this.uri = uri;
    this.is_default = is_default;
    this.user_id = user_id;
    this.name = name;
    this.display_name = display_name;
    this.description = description;
  }
  
  // Compares all nine fields with null-tolerant equality. Two records with the same values but
  // different timestamps therefore compare unequal.
  @Override
   public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
      StampImage stampImage = (StampImage) obj;
      return ObjectsCompat.equals(getId(), stampImage.getId()) &&
              ObjectsCompat.equals(getUri(), stampImage.getUri()) &&
              ObjectsCompat.equals(getIsDefault(), stampImage.getIsDefault()) &&
              ObjectsCompat.equals(getUserId(), stampImage.getUserId()) &&
              ObjectsCompat.equals(getName(), stampImage.getName()) &&
              ObjectsCompat.equals(getDisplayName(), stampImage.getDisplayName()) &&
              ObjectsCompat.equals(getDescription(), stampImage.getDescription()) &&
              ObjectsCompat.equals(getCreatedAt(), stampImage.getCreatedAt()) &&
              ObjectsCompat.equals(getUpdatedAt(), stampImage.getUpdatedAt());
      }
    }
  
  @Override
   public int hashCode() {
    // Concatenates each field's string form in declaration order. For example, id "s1", uri
    // "a.png", isDefault true, userId "u1", name "n" and the rest null hash the string
    // "s1a.pngtrueu1nnullnullnullnull". Equal objects build the same string, so this agrees with
    // equals.
    return new StringBuilder()
      .append(getId())
      .append(getUri())
      .append(getIsDefault())
      .append(getUserId())
      .append(getName())
      .append(getDisplayName())
      .append(getDescription())
      .append(getCreatedAt())
      .append(getUpdatedAt())
      .toString()
      .hashCode();
  }
  
  @Override
   public String toString() {
    return new StringBuilder()
      .append("StampImage {")
      .append("id=" + String.valueOf(getId()) + ", ")
      .append("uri=" + String.valueOf(getUri()) + ", ")
      .append("is_default=" + String.valueOf(getIsDefault()) + ", ")
      .append("user_id=" + String.valueOf(getUserId()) + ", ")
      .append("name=" + String.valueOf(getName()) + ", ")
      .append("display_name=" + String.valueOf(getDisplayName()) + ", ")
      .append("description=" + String.valueOf(getDescription()) + ", ")
      .append("createdAt=" + String.valueOf(getCreatedAt()) + ", ")
      .append("updatedAt=" + String.valueOf(getUpdatedAt()))
      .append("}")
      .toString();
  }
  
  // The return type UriStep hides every setter except uri(). The chain runs uri, isDefault,
  // userId, name and then reaches BuildStep.
  public static UriStep builder() {
      return new Builder();
  }
  
  /**
   * Returns an instance of the object with only its ID populated.
   * @param id the id of the existing item this instance will represent
   * @return an instance of this model with only ID populated
   */
  public static StampImage justId(String id) {
    // Bypasses the builder's null checks, so the required fields stay null here. Calling
    // copyOfBuilder() on this instance throws NullPointerException when the copy re-runs uri()'s
    // check.
    return new StampImage(
      id,
      null,
      null,
      null,
      null,
      null,
      null
    );
  }
  
  // Carries the id and all stored values, but not the timestamps, so build() on the copy keeps the
  // same id.
  public CopyOfBuilder copyOfBuilder() {
    return new CopyOfBuilder(id,
      uri,
      is_default,
      user_id,
      name,
      display_name,
      description);
  }
  public interface UriStep {
    IsDefaultStep uri(String uri);
  }
  

  public interface IsDefaultStep {
    UserIdStep isDefault(Boolean isDefault);
  }
  

  public interface UserIdStep {
    NameStep userId(String userId);
  }
  

  public interface NameStep {
    BuildStep name(String name);
  }
  

  // Only reached after the four required steps. id(), displayName() and description() are optional
  // and can be chained in any order.
  public interface BuildStep {
    StampImage build();
    BuildStep id(String id);
    BuildStep displayName(String displayName);
    BuildStep description(String description);
  }
  

  public static class Builder implements UriStep, IsDefaultStep, UserIdStep, NameStep, BuildStep {
    private String id;
    private String uri;
    private Boolean is_default;
    private String user_id;
    private String name;
    private String display_name;
    private String description;
    @Override
     public StampImage build() {
        // A null id makes each build() draw a new random UUID, so repeated builds without id()
        // give distinct ids.
        String id = this.id != null ? this.id : UUID.randomUUID().toString();
        
        return new StampImage(
          id,
          uri,
          is_default,
          user_id,
          name,
          display_name,
          description);
    }
    
    @Override
     public IsDefaultStep uri(String uri) {
        // A null uri fails here with NullPointerException, before build().
        Objects.requireNonNull(uri);
        this.uri = uri;
        return this;
    }
    
    @Override
     public UserIdStep isDefault(Boolean isDefault) {
        // A value is required, so false must be given explicitly; null throws
        // NullPointerException.
        Objects.requireNonNull(isDefault);
        is_default = isDefault;
        return this;
    }
    
    @Override
     public NameStep userId(String userId) {
        Objects.requireNonNull(userId);
        user_id = userId;
        return this;
    }
    
    @Override
     public BuildStep name(String name) {
        Objects.requireNonNull(name);
        this.name = name;
        return this;
    }
    
    @Override
     public BuildStep displayName(String displayName) {
        // Optional, so no null check is made; null leaves the display name empty in the built
        // record.
        this.display_name = displayName;
        return this;
    }
    
    @Override
     public BuildStep description(String description) {
        this.description = description;
        return this;
    }
    
    /** 
     * @param id id
     * @return Current Builder instance, for fluent method chaining
     */
    @Override
    public BuildStep id(String id) {
        // Null is accepted and makes build() generate a random id.
        this.id = id;
        return this;
    }
  }
  

  // An inner class created only by copyOfBuilder(). Each override narrows the return type to
  // CopyOfBuilder, so a copy can change any field in any order instead of following the step
  // order.
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(String id, String uri, Boolean isDefault, String userId, String name, String displayName, String description) {
      // Sets the id first so the copy keeps it. The chained required setters throw if the source
      // record lacks a uri, flag, user id or name.
      super.id(id);
      super.uri(uri)
        .isDefault(isDefault)
        .userId(userId)
        .name(name)
        .displayName(displayName)
        .description(description);
    }
    
    @Override
     public CopyOfBuilder uri(String uri) {
      // The cast always succeeds, because the inherited setter returns this object.
      return (CopyOfBuilder) super.uri(uri);
    }
    
    @Override
     public CopyOfBuilder isDefault(Boolean isDefault) {
      return (CopyOfBuilder) super.isDefault(isDefault);
    }
    
    @Override
     public CopyOfBuilder userId(String userId) {
      return (CopyOfBuilder) super.userId(userId);
    }
    
    @Override
     public CopyOfBuilder name(String name) {
      return (CopyOfBuilder) super.name(name);
    }
    
    @Override
     public CopyOfBuilder displayName(String displayName) {
      return (CopyOfBuilder) super.displayName(displayName);
    }
    
    @Override
     public CopyOfBuilder description(String description) {
      return (CopyOfBuilder) super.description(description);
    }
  }
  

}
