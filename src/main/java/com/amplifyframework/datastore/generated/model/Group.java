/*
 * Immutable DataStore model for a group with a required name and user_id and an optional
 * description, plus an id and two read-only timestamps. Construction goes through a step builder
 * that demands name, then userId, before build() or the optional description and id setters become
 * available. justId and copyOfBuilder are the other entry points. The three value methods read the
 * same fields through getters, so they agree with one another.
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

/** This is an auto generated class representing the Group type in your schema. */
@ModelConfig(pluralName = "Groups", authRules = {
  @AuthRule(allow = AuthStrategy.PUBLIC, operations = { ModelOperation.CREATE, ModelOperation.UPDATE, ModelOperation.DELETE, ModelOperation.READ })
})
public final class Group implements Model {
  public static final QueryField ID = field("Group", "id");
  public static final QueryField NAME = field("Group", "name");
  // The schema field keeps the name user_id, while the getter and builder call it userId.
  public static final QueryField USER_ID = field("Group", "user_id");
  public static final QueryField DESCRIPTION = field("Group", "description");
  private final @ModelField(targetType="ID", isRequired = true) String id;
  private final @ModelField(targetType="String", isRequired = true) String name;
  private final @ModelField(targetType="String", isRequired = true) String user_id;
  // The only field without isRequired; it may stay null, and its builder setter performs no check.
  private final @ModelField(targetType="String") String description;
  // No constructor here assigns these timestamps, so they remain null unless set outside this
  // class.
  private @ModelField(targetType="AWSDateTime", isReadOnly = true) Temporal.DateTime createdAt;
  private @ModelField(targetType="AWSDateTime", isReadOnly = true) Temporal.DateTime updatedAt;
  @Override
  public String getId() {
      return id;
  }
  
  public String getName() {
      return name;
  }
  
  public String getUserId() {
      return user_id;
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
  
  private Group(String id, String name, String user_id, String description) {
    this.id = id;
    this.name = name;
    this.user_id = user_id;
    this.description = description;
  }
  
  @Override
   public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
      Group group = (Group) obj;
      // Description and timestamps may be null, and ObjectsCompat.equals treats two nulls as
      // equal, so a group without a description can still match another.
      return ObjectsCompat.equals(getId(), group.getId()) &&
              ObjectsCompat.equals(getName(), group.getName()) &&
              ObjectsCompat.equals(getUserId(), group.getUserId()) &&
              ObjectsCompat.equals(getDescription(), group.getDescription()) &&
              ObjectsCompat.equals(getCreatedAt(), group.getCreatedAt()) &&
              ObjectsCompat.equals(getUpdatedAt(), group.getUpdatedAt());
      }
    }
  
  @Override
   public int hashCode() {
    // Hashes the text of every value, in order, as one string; a null description contributes the
    // four characters "null".
    return new StringBuilder()
      .append(getId())
      .append(getName())
      .append(getUserId())
      .append(getDescription())
      .append(getCreatedAt())
      .append(getUpdatedAt())
      .toString()
      .hashCode();
  }
  
  @Override
   public String toString() {
    return new StringBuilder()
      .append("Group {")
      .append("id=" + String.valueOf(getId()) + ", ")
      .append("name=" + String.valueOf(getName()) + ", ")
      .append("user_id=" + String.valueOf(getUserId()) + ", ")
      .append("description=" + String.valueOf(getDescription()) + ", ")
      .append("createdAt=" + String.valueOf(getCreatedAt()) + ", ")
      .append("updatedAt=" + String.valueOf(getUpdatedAt()))
      .append("}")
      .toString();
  }
  
  // Typed as NameStep, so name and userId must be supplied, in that order, before build().
  public static NameStep builder() {
      return new Builder();
  }
  
  /**
   * Returns an instance of the object with only its ID populated.
   * @param id the id of the existing item this instance will represent
   * @return an instance of this model with only ID populated
   */
  public static Group justId(String id) {
    // The resulting object has a null name and user_id, values the builder would refuse.
    return new Group(
      id,
      null,
      null,
      null
    );
  }
  
  public CopyOfBuilder copyOfBuilder() {
    // Copies the four stored values. Timestamps are not carried over, so a group built from the
    // copy has them null.
    return new CopyOfBuilder(id,
      name,
      user_id,
      description);
  }
  public interface NameStep {
    UserIdStep name(String name);
  }
  

  public interface UserIdStep {
    BuildStep userId(String userId);
  }
  

  // After userId, description and id are optional and may be called in any order or repeatedly,
  // with the last value winning.
  public interface BuildStep {
    Group build();
    BuildStep id(String id);
    BuildStep description(String description);
  }
  

  public static class Builder implements NameStep, UserIdStep, BuildStep {
    private String id;
    private String name;
    private String user_id;
    private String description;
    @Override
     public Group build() {
        // Each build() without an id draws a new random UUID, so the id differs between calls.
        String id = this.id != null ? this.id : UUID.randomUUID().toString();
        
        return new Group(
          id,
          name,
          user_id,
          description);
    }
    
    @Override
     public UserIdStep name(String name) {
        Objects.requireNonNull(name);
        this.name = name;
        return this;
    }
    
    @Override
     public BuildStep userId(String userId) {
        Objects.requireNonNull(userId);
        // Stores the camel-case parameter into the underscore field that the constructor and
        // schema use.
        user_id = userId;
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
        this.id = id;
        return this;
    }
  }
  

  public final class CopyOfBuilder extends Builder {
    /**
     * Replaying the stored values through the checked setters means a copy of a justId group fails
     * with NullPointerException on the null name.
     */
    private CopyOfBuilder(String id, String name, String userId, String description) {
      super.id(id);
      super.name(name)
        .userId(userId)
        .description(description);
    }
    
    @Override
     public CopyOfBuilder name(String name) {
      return (CopyOfBuilder) super.name(name);
    }
    
    /**
     * Override returning CopyOfBuilder, so a chain can change userId and then name, for example,
     * without going back to the step order.
     */
    @Override
     public CopyOfBuilder userId(String userId) {
      return (CopyOfBuilder) super.userId(userId);
    }
    
    @Override
     public CopyOfBuilder description(String description) {
      return (CopyOfBuilder) super.description(description);
    }
  }
  

}
