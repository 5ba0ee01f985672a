/*
 * Holds one immutable tag record that pairs a required user id with a required tag string.
 * Annotations and QueryField constants describe these fields to the Amplify model layer. builder()
 * requires userId and then tag before build() can be reached, and build() supplies a random UUID
 * when no id was set. copyOfBuilder() seeds a builder from the current values, and justId() yields
 * an instance with only the id filled in.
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

/** This is an auto generated class representing the Tag type in your schema. */
@ModelConfig(pluralName = "Tags", authRules = {
  @AuthRule(allow = AuthStrategy.PUBLIC, operations = { ModelOperation.CREATE, ModelOperation.UPDATE, ModelOperation.DELETE, ModelOperation.READ })
})
public final class Tag implements Model {
  // Each constant names the model and a stored field, so predicates can filter tags by "user_id"
  // or "tag".
  public static final QueryField ID = field("Tag", "id");
  public static final QueryField USER_ID = field("Tag", "user_id");
  public static final QueryField TAG = field("Tag", "tag");
  // All three stored fields are required. Nothing here sets the timestamps, so only they are null
  // on a built instance.
  private final @ModelField(targetType="ID", isRequired = true) String id;
  private final @ModelField(targetType="String", isRequired = true) String user_id;
  private final @ModelField(targetType="String", isRequired = true) String tag;
  private @ModelField(targetType="AWSDateTime", isReadOnly = true) Temporal.DateTime createdAt;
  private @ModelField(targetType="AWSDateTime", isReadOnly = true) Temporal.DateTime updatedAt;
  @Override
  public String getId() {
      return id;
  }
  
  public String getUserId() {
      return user_id;
  }
  
  public String getTag() {
      return tag;
  }
  
  public Temporal.DateTime getCreatedAt() {
      return createdAt;
  }
  
  public Temporal.DateTime getUpdatedAt() {
      return updatedAt;
  }
  
  private Tag(String id, String user_id, String tag) {
    this.id = id;
    this.user_id = user_id;
    this.tag = tag;
  }
  
  @Override
   public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
      // This local variable shadows the tag field. tag.getTag() below reads the other object's
      // value, while the bare getTag() reads this object's.
      Tag tag = (Tag) obj;
      return ObjectsCompat.equals(getId(), tag.getId()) &&
              ObjectsCompat.equals(getUserId(), tag.getUserId()) &&
              ObjectsCompat.equals(getTag(), tag.getTag()) &&
              ObjectsCompat.equals(getCreatedAt(), tag.getCreatedAt()) &&
              ObjectsCompat.equals(getUpdatedAt(), tag.getUpdatedAt());
      }
    }
  
  @Override
   public int hashCode() {
    // Hashes the joined string forms: id "t1", userId "u1", tag "red" and null timestamps hash the
    // string "t1u1rednullnull". This matches equals, because equal fields give the same string.
    return new StringBuilder()
      .append(getId())
      .append(getUserId())
      .append(getTag())
      .append(getCreatedAt())
      .append(getUpdatedAt())
      .toString()
      .hashCode();
  }
  
  @Override
   public String toString() {
    return new StringBuilder()
      .append("Tag {")
      .append("id=" + String.valueOf(getId()) + ", ")
      .append("user_id=" + String.valueOf(getUserId()) + ", ")
      .append("tag=" + String.valueOf(getTag()) + ", ")
      .append("createdAt=" + String.valueOf(getCreatedAt()) + ", ")
      .append("updatedAt=" + String.valueOf(getUpdatedAt()))
      .append("}")
      .toString();
  }
  
  // The return type UserIdStep allows only userId() first; tag() follows, and then BuildStep.
  public static UserIdStep builder() {
      return new Builder();
  }
  
  /**
   * Returns an instance of the object with only its ID populated.
   * @param id the id of the existing item this instance will represent
   * @return an instance of this model with only ID populated
   */
  public static Tag justId(String id) {
    // Skips the builder, so user_id and tag stay null. copyOfBuilder() on this instance throws
    // NullPointerException at userId()'s check.
    return new Tag(
      id,
      null,
      null
    );
  }
  
  public CopyOfBuilder copyOfBuilder() {
    // Passes the id too, so the copy keeps it unless id() is called again.
    return new CopyOfBuilder(id,
      user_id,
      tag);
  }
  public interface UserIdStep {
    TagStep userId(String userId);
  }
  

  public interface TagStep {
    BuildStep tag(String tag);
  }
  

  // Only id() is optional, so after tag() the caller either sets an id or builds.
  public interface BuildStep {
    Tag build();
    BuildStep id(String id);
  }
  

  public static class Builder implements UserIdStep, TagStep, BuildStep {
    private String id;
    private String user_id;
    private String tag;
    @Override
     public Tag build() {
        // Without an id, each build() generates a new random UUID.
        String id = this.id != null ? this.id : UUID.randomUUID().toString();
        
        return new Tag(
          id,
          user_id,
          tag);
    }
    
    @Override
     public TagStep userId(String userId) {
        Objects.requireNonNull(userId);
        user_id = userId;
        return this;
    }
    
    @Override
     public BuildStep tag(String tag) {
        // A null tag throws NullPointerException here rather than producing a record that lacks
        // its required field.
        Objects.requireNonNull(tag);
        this.tag = tag;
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
     * Private and reached only through copyOfBuilder().
     */
    private CopyOfBuilder(String id, String userId, String tag) {
      // Restores the id before the required setters, which throw if the source record has a null
      // user id or tag.
      super.id(id);
      super.userId(userId)
        .tag(tag);
    }
    
    @Override
     public CopyOfBuilder userId(String userId) {
      // Returns CopyOfBuilder so a copy can set tag() and userId() in either order; the cast holds
      // because the inherited setter returns this.
      return (CopyOfBuilder) super.userId(userId);
    }
    
    @Override
     public CopyOfBuilder tag(String tag) {
      return (CopyOfBuilder) super.tag(tag);
    }
  }
  

}
