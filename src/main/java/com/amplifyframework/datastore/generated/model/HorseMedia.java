/*
 * Immutable DataStore model for one media item tied to a horse. It holds an owner user_id, name,
 * uri, size in bytes, horse_id and three flags marking the item as deleted, a video, and
 * synchronized, plus an id and two read-only timestamps. Every value except id is required, so the
 * builder walks eight null-checked steps from userId to horseId before reaching BuildStep, which
 * offers only id() and build(). justId gives an id-only reference, and copyOfBuilder reopens a
 * stored instance so single fields can be changed in any order. equals, hashCode and toString all
 * read the same eleven getters.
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

/** This is an auto generated class representing the HorseMedia type in your schema. */
@ModelConfig(pluralName = "HorseMedias", authRules = {
  @AuthRule(allow = AuthStrategy.PUBLIC, operations = { ModelOperation.CREATE, ModelOperation.UPDATE, ModelOperation.DELETE, ModelOperation.READ })
})
public final class HorseMedia implements Model {
  // Query handles keyed by schema names such as size_in_bytes and horse_id, for predicates over
  // media rows.
  public static final QueryField ID = field("HorseMedia", "id");
  public static final QueryField USER_ID = field("HorseMedia", "user_id");
  public static final QueryField NAME = field("HorseMedia", "name");
  public static final QueryField URI = field("HorseMedia", "uri");
  public static final QueryField IS_DELETED = field("HorseMedia", "is_deleted");
  public static final QueryField IS_VIDEO = field("HorseMedia", "is_video");
  public static final QueryField SIZE_IN_BYTES = field("HorseMedia", "size_in_bytes");
  public static final QueryField IS_SYNCHRONIZED = field("HorseMedia", "is_synchronized");
  public static final QueryField HORSE_ID = field("HorseMedia", "horse_id");
  private final @ModelField(targetType="ID", isRequired = true) String id;
  private final @ModelField(targetType="String", isRequired = true) String user_id;
  private final @ModelField(targetType="String", isRequired = true) String name;
  private final @ModelField(targetType="String", isRequired = true) String uri;
  // Boxed Booleans, so the fields can hold null, which only justId produces; the builder refuses
  // null for each of them.
  private final @ModelField(targetType="Boolean", isRequired = true) Boolean is_deleted;
  private final @ModelField(targetType="Boolean", isRequired = true) Boolean is_video;
  // An Integer, so the largest size it can hold is 2147483647 bytes (Integer.MAX_VALUE).
  private final @ModelField(targetType="Int", isRequired = true) Integer size_in_bytes;
  private final @ModelField(targetType="Boolean", isRequired = true) Boolean is_synchronized;
  // Declared with the ID target type, the same as id, while the other text fields use String.
  private final @ModelField(targetType="ID", isRequired = true) String horse_id;
  // No constructor here assigns these, so instances created in this class carry null timestamps.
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
  
  public String getUri() {
      return uri;
  }
  
  public Boolean getIsDeleted() {
      return is_deleted;
  }
  
  public Boolean getIsVideo() {
      return is_video;
  }
  
  public Integer getSizeInBytes() {
      return size_in_bytes;
  }
  
  public Boolean getIsSynchronized() {
      return is_synchronized;
  }
  
  public String getHorseId() {
      return horse_id;
  }
  
  public Temporal.DateTime getCreatedAt() {
      return createdAt;
  }
  
  public Temporal.DateTime getUpdatedAt() {
      return updatedAt;
  }
  
  private HorseMedia(String id, String user_id, String name, String uri, Boolean is_deleted, Boolean is_video, Integer size_in_bytes, Boolean is_synchronized, String horse_id) {
    this.id = id;
    this.user_id = user_id;
    this.name = name;
    this.uri = uri;
    this.is_deleted = is_deleted;
    this.is_video = is_video;
    this.size_in_bytes = size_in_bytes;
    this.is_synchronized = is_synchronized;
    this.horse_id = horse_id;
  }
  
  @Override
   public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
      HorseMedia horseMedia = (HorseMedia) obj;
      // Compares eleven values in turn with null-safe ObjectsCompat.equals, and the first mismatch
      // stops the chain.
      return ObjectsCompat.equals(getId(), horseMedia.getId()) &&
              ObjectsCompat.equals(getUserId(), horseMedia.getUserId()) &&
              ObjectsCompat.equals(getName(), horseMedia.getName()) &&
              ObjectsCompat.equals(getUri(), horseMedia.getUri()) &&
              ObjectsCompat.equals(getIsDeleted(), horseMedia.getIsDeleted()) &&
              ObjectsCompat.equals(getIsVideo(), horseMedia.getIsVideo()) &&
              ObjectsCompat.equals(getSizeInBytes(), horseMedia.getSizeInBytes()) &&
              ObjectsCompat.equals(getIsSynchronized(), horseMedia.getIsSynchronized()) &&
              ObjectsCompat.equals(getHorseId(), horseMedia.getHorseId()) &&
              ObjectsCompat.equals(getCreatedAt(), horseMedia.getCreatedAt()) &&
              ObjectsCompat.equals(getUpdatedAt(), horseMedia.getUpdatedAt());
      }
    }
  
  @Override
   public int hashCode() {
    // Hashes the joined text of all values. Booleans append as "true" or "false" and a size of
    // 2048 as "2048", so equal items always build the same string and hash.
    return new StringBuilder()
      .append(getId())
      .append(getUserId())
      .append(getName())
      .append(getUri())
      .append(getIsDeleted())
      .append(getIsVideo())
      .append(getSizeInBytes())
      .append(getIsSynchronized())
      .append(getHorseId())
      .append(getCreatedAt())
      .append(getUpdatedAt())
      .toString()
      .hashCode();
  }
  
  @Override
   public String toString() {
    // Labels each value with its schema name, for example is_deleted=false, and prints null fields
    // as null.
    return new StringBuilder()
      .append("HorseMedia {")
      .append("id=" + String.valueOf(getId()) + ", ")
      .append("user_id=" + String.valueOf(getUserId()) + ", ")
      .append("name=" + String.valueOf(getName()) + ", ")
      .append("uri=" + String.valueOf(getUri()) + ", ")
      .append("is_deleted=" + String.valueOf(getIsDeleted()) + ", ")
      .append("is_video=" + String.valueOf(getIsVideo()) + ", ")
      .append("size_in_bytes=" + String.valueOf(getSizeInBytes()) + ", ")
      .append("is_synchronized=" + String.valueOf(getIsSynchronized()) + ", ")
      .append("horse_id=" + String.valueOf(getHorseId()) + ", ")
      .append("createdAt=" + String.valueOf(getCreatedAt()) + ", ")
      .append("updatedAt=" + String.valueOf(getUpdatedAt()))
      .append("}")
      .toString();
  }
  
  // Starts at UserIdStep. The interfaces fix the order userId, name, uri, isDeleted, isVideo,
  // sizeInBytes, isSynchronized, horseId.
  public static UserIdStep builder() {
      return new Builder();
  }
  
  /**
   * Returns an instance of the object with only its ID populated.
   * @param id the id of the existing item this instance will represent
   * @return an instance of this model with only ID populated
   */
  public static HorseMedia justId(String id) {
    // Every field except id is null, values that none of the builder's setters would accept.
    return new HorseMedia(
      id,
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
  
  public CopyOfBuilder copyOfBuilder() {
    // Copies the nine stored values but not the timestamps.
    return new CopyOfBuilder(id,
      user_id,
      name,
      uri,
      is_deleted,
      is_video,
      size_in_bytes,
      is_synchronized,
      horse_id);
  }
  public interface UserIdStep {
    NameStep userId(String userId);
  }
  

  public interface NameStep {
    UriStep name(String name);
  }
  

  public interface UriStep {
    IsDeletedStep uri(String uri);
  }
  

  public interface IsDeletedStep {
    IsVideoStep isDeleted(Boolean isDeleted);
  }
  

  public interface IsVideoStep {
    SizeInBytesStep isVideo(Boolean isVideo);
  }
  

  public interface SizeInBytesStep {
    IsSynchronizedStep sizeInBytes(Integer sizeInBytes);
  }
  

  public interface IsSynchronizedStep {
    HorseIdStep isSynchronized(Boolean isSynchronized);
  }
  

  public interface HorseIdStep {
    BuildStep horseId(String horseId);
  }
  

  // Only id remains settable at this step, since every other field was required earlier.
  public interface BuildStep {
    HorseMedia build();
    BuildStep id(String id);
  }
  

  public static class Builder implements UserIdStep, NameStep, UriStep, IsDeletedStep, IsVideoStep, SizeInBytesStep, IsSynchronizedStep, HorseIdStep, BuildStep {
    private String id;
    private String user_id;
    private String name;
    private String uri;
    private Boolean is_deleted;
    private Boolean is_video;
    private Integer size_in_bytes;
    private Boolean is_synchronized;
    private String horse_id;
    @Override
     public HorseMedia build() {
        // Without an id call, each build() assigns a new random UUID string, so repeated builds
        // yield distinct items.
        String id = this.id != null ? this.id : UUID.randomUUID().toString();
        
        return new HorseMedia(
          id,
          user_id,
          name,
          uri,
          is_deleted,
          is_video,
          size_in_bytes,
          is_synchronized,
          horse_id);
    }
    
    @Override
     public NameStep userId(String userId) {
        Objects.requireNonNull(userId);
        user_id = userId;
        return this;
    }
    
    @Override
     public UriStep name(String name) {
        Objects.requireNonNull(name);
        this.name = name;
        return this;
    }
    
    @Override
     public IsDeletedStep uri(String uri) {
        Objects.requireNonNull(uri);
        this.uri = uri;
        return this;
    }
    
    @Override
     public IsVideoStep isDeleted(Boolean isDeleted) {
        // Null is refused; false is a valid value and is stored just like true.
        Objects.requireNonNull(isDeleted);
        is_deleted = isDeleted;
        return this;
    }
    
    @Override
     public SizeInBytesStep isVideo(Boolean isVideo) {
        Objects.requireNonNull(isVideo);
        is_video = isVideo;
        return this;
    }
    
    @Override
     public IsSynchronizedStep sizeInBytes(Integer sizeInBytes) {
        // Rejects null only; zero and negative sizes pass unchanged.
        Objects.requireNonNull(sizeInBytes);
        size_in_bytes = sizeInBytes;
        return this;
    }
    
    @Override
     public HorseIdStep isSynchronized(Boolean isSynchronized) {
        Objects.requireNonNull(isSynchronized);
        is_synchronized = isSynchronized;
        return this;
    }
    
    @Override
     public BuildStep horseId(String horseId) {
        // Last required step; once it returns, the builder is typed as BuildStep.
        Objects.requireNonNull(horseId);
        horse_id = horseId;
        return this;
    }
    
    /** 
     * @param id id
     * @return Current Builder instance, for fluent method chaining
     */
    @Override
    public BuildStep id(String id) {
        // Null is allowed and leads build() to generate an id.
        this.id = id;
        return this;
    }
  }
  

  // Inner class reached through copyOfBuilder on an existing item. It pre-fills every field, so an
  // update can change, say, is_synchronized alone and keep the rest.
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(String id, String userId, String name, String uri, Boolean isDeleted, Boolean isVideo, Integer sizeInBytes, Boolean isSynchronized, String horseId) {
      // The id is set before the other values, so the rebuilt item keeps its identity instead of
      // getting a UUID.
      super.id(id);
      // Each stored value passes through its null-checked setter, so copying a justId item throws
      // NullPointerException at userId.
      super.userId(userId)
        .name(name)
        .uri(uri)
        .isDeleted(isDeleted)
        .isVideo(isVideo)
        .sizeInBytes(sizeInBytes)
        .isSynchronized(isSynchronized)
        .horseId(horseId);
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
     public CopyOfBuilder uri(String uri) {
      return (CopyOfBuilder) super.uri(uri);
    }
    
    @Override
     public CopyOfBuilder isDeleted(Boolean isDeleted) {
      return (CopyOfBuilder) super.isDeleted(isDeleted);
    }
    
    @Override
     public CopyOfBuilder isVideo(Boolean isVideo) {
      return (CopyOfBuilder) super.isVideo(isVideo);
    }
    
    @Override
     public CopyOfBuilder sizeInBytes(Integer sizeInBytes) {
      return (CopyOfBuilder) super.sizeInBytes(sizeInBytes);
    }
    
    /**
     * Returning CopyOfBuilder lets this be called first, outside the step order. The cast holds
     * because the parent returns this.
     */
    @Override
     public CopyOfBuilder isSynchronized(Boolean isSynchronized) {
      return (CopyOfBuilder) super.isSynchronized(isSynchronized);
    }
    
    @Override
     public CopyOfBuilder horseId(String horseId) {
      return (CopyOfBuilder) super.horseId(horseId);
    }
  }
  

}
