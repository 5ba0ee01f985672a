/*
 * Describes a GraphQL subscription with no arguments that receives deletion events for a
 * horse-video record and turns each response into immutable Java value objects. The Apollo runtime
 * calls queryDocument, name and operationId to send the operation, then uses responseFieldMapper
 * to get a Data.Mapper. That mapper reads the single nullable onDeleteHorseVideo object and hands
 * its eleven fields to OnDeleteHorseVideo.Mapper. The marshallers walk the same path in reverse
 * through a ResponseWriter. Each nested class keeps a static $responseFields array whose index
 * order its reader, writer and constructor share, so the three must change together.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.Subscription;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Collections;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import type.CustomType;

/**
 * The response type and the wrapped data type are both Data, and no variables are declared, so
 * instances carry no per-call state.
 */
public final class OnDeleteHorseVideoSubscription implements Subscription<OnDeleteHorseVideoSubscription.Data, OnDeleteHorseVideoSubscription.Data, Operation.Variables> {
  /**
   * Holds the same text as QUERY_DOCUMENT, and its selection set lists the fields that
   * OnDeleteHorseVideo.$responseFields reads, so a field added to one must be added to the other.
   */
  public static final String OPERATION_DEFINITION = "subscription OnDeleteHorseVideo {\n"
      + "  onDeleteHorseVideo {\n"
      + "    __typename\n"
      + "    id\n"
      + "    user_id\n"
      + "    image_hash\n"
      + "    size_in_bytes\n"
      + "    horse_id\n"
      + "    _version\n"
      + "    _deleted\n"
      + "    _lastChangedAt\n"
      + "    createdAt\n"
      + "    updatedAt\n"
      + "  }\n"
      + "}";

  /**
   * Returned by queryDocument(); the subscription takes no arguments, so the text needs no
   * variable substitution before it is sent.
   */
  public static final String QUERY_DOCUMENT = "subscription OnDeleteHorseVideo {\n"
      + "  onDeleteHorseVideo {\n"
      + "    __typename\n"
      + "    id\n"
      + "    user_id\n"
      + "    image_hash\n"
      + "    size_in_bytes\n"
      + "    horse_id\n"
      + "    _version\n"
      + "    _deleted\n"
      + "    _lastChangedAt\n"
      + "    createdAt\n"
      + "    updatedAt\n"
      + "  }\n"
      + "}";

  /**
   * One shared anonymous instance is enough because the name is constant, and name() returns it
   * for every subscription object.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnDeleteHorseVideo";
    }
  };

  /**
   * Always the library's empty variables, because the operation declares no parameters.
   */
  private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  /**
   * Each call returns a new mapper, so every incoming event can be parsed with its own mapper
   * instance.
   */
  @Override
  public ResponseFieldMapper<OnDeleteHorseVideoSubscription.Data> responseFieldMapper() {
    return new OnDeleteHorseVideoSubscription.Data.Mapper();
  }

  @Override
  public OnDeleteHorseVideoSubscription.Data wrapData(OnDeleteHorseVideoSubscription.Data data) {
    return data;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Has no setters, because there are no variables to collect; the package-private constructor
   * means outside callers obtain it only through builder().
   */
  public static final class Builder {
    Builder() {
    }

    public OnDeleteHorseVideoSubscription build() {
      return new OnDeleteHorseVideoSubscription();
    }
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public String operationId() {
    // A fixed identifier for this operation that is reported to the Apollo runtime together with
    // the document text.
    return "01e55e72923ae65d5f692c46eef0dcd3717698527e60afe8ecc0c7a4ec8e6965";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Subscribes to deletions of HorseVideo
   */
  public static class OnDeleteHorseVideo {
    /**
     * Each entry gives the response name, the field name, no arguments, an optional flag and no
     * conditions. Only _deleted is marked optional, which matches its nullable Boolean field.
     * marshaller() and Mapper.map use positions 0 to 10 by index, so reordering this array needs
     * the same change in both. The CustomType entries route id, horse_id and the three timestamps
     * through custom scalar handling.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("user_id", "user_id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("image_hash", "image_hash", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("size_in_bytes", "size_in_bytes", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("horse_id", "horse_id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("_version", "_version", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("_deleted", "_deleted", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("_lastChangedAt", "_lastChangedAt", null, false, CustomType.AWSTIMESTAMP, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.AWSDATETIME, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, false, CustomType.AWSDATETIME, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String id;

    final int user_id;

    @Nonnull
    final String image_hash;

    final int size_in_bytes;

    @Nonnull
    final String horse_id;

    final int _version;

    @Nullable
    final Boolean _deleted;

    /**
     * A primitive long, so the mapper must unbox the custom-scalar value and this field can never
     * hold null.
     */
    final long _lastChangedAt;

    @Nonnull
    final String createdAt;

    @Nonnull
    final String updatedAt;

    /**
     * Caches for toString and hashCode. volatile makes a value written by one thread visible to
     * others, and because all data fields are final, a thread that recomputes in a race produces
     * the same result.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Each reference field except _deleted goes through Utils.checkNotNull, which throws with the
     * given message on null. Primitive fields accept any value, including zero and negatives.
     */
    public OnDeleteHorseVideo(@Nonnull String __typename, @Nonnull String id, int user_id,
        @Nonnull String image_hash, int size_in_bytes, @Nonnull String horse_id,
        int _version, @Nullable Boolean _deleted, long _lastChangedAt, @Nonnull String createdAt,
        @Nonnull String updatedAt) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.user_id = user_id;
      this.image_hash = Utils.checkNotNull(image_hash, "image_hash == null");
      this.size_in_bytes = size_in_bytes;
      this.horse_id = Utils.checkNotNull(horse_id, "horse_id == null");
      this._version = _version;
      this._deleted = _deleted;
      this._lastChangedAt = _lastChangedAt;
      this.createdAt = Utils.checkNotNull(createdAt, "createdAt == null");
      this.updatedAt = Utils.checkNotNull(updatedAt, "updatedAt == null");
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String id() {
      return this.id;
    }

    public int user_id() {
      return this.user_id;
    }

    @Nonnull
    public String image_hash() {
      return this.image_hash;
    }

    public int size_in_bytes() {
      return this.size_in_bytes;
    }

    @Nonnull
    public String horse_id() {
      return this.horse_id;
    }

    public int _version() {
      return this._version;
    }

    @Nullable
    public Boolean _deleted() {
      return this._deleted;
    }

    public long _lastChangedAt() {
      return this._lastChangedAt;
    }

    @Nonnull
    public String createdAt() {
      return this.createdAt;
    }

    @Nonnull
    public String updatedAt() {
      return this.updatedAt;
    }

    /**
     * Writes the fields in $responseFields order. id, horse_id, _lastChangedAt and the two date
     * fields go through writeCustom with a cast, so they are serialised as custom scalars rather
     * than plain strings or numbers.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], OnDeleteHorseVideo.this.__typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], OnDeleteHorseVideo.this.id);
          writer.writeInt($responseFields[2], OnDeleteHorseVideo.this.user_id);
          writer.writeString($responseFields[3], OnDeleteHorseVideo.this.image_hash);
          writer.writeInt($responseFields[4], OnDeleteHorseVideo.this.size_in_bytes);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[5], OnDeleteHorseVideo.this.horse_id);
          writer.writeInt($responseFields[6], OnDeleteHorseVideo.this._version);
          writer.writeBoolean($responseFields[7], OnDeleteHorseVideo.this._deleted);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[8], OnDeleteHorseVideo.this._lastChangedAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[9], OnDeleteHorseVideo.this.createdAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[10], OnDeleteHorseVideo.this.updatedAt);
        }
      };
    }

    @Override
    public String toString() {
      // The string is built on the first call only, and later calls return the cached value. A
      // null _deleted, the only reference that can be null, prints as "null" through string
      // concatenation.
      if ($toString == null) {
        $toString = "OnDeleteHorseVideo{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "user_id=" + user_id + ", "
          + "image_hash=" + image_hash + ", "
          + "size_in_bytes=" + size_in_bytes + ", "
          + "horse_id=" + horse_id + ", "
          + "_version=" + _version + ", "
          + "_deleted=" + _deleted + ", "
          + "_lastChangedAt=" + _lastChangedAt + ", "
          + "createdAt=" + createdAt + ", "
          + "updatedAt=" + updatedAt
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // instanceof rejects both a null argument and other types. _deleted is null-checked before
      // equals because it is the only reference field allowed to be null.
      if (o instanceof OnDeleteHorseVideo) {
        OnDeleteHorseVideo that = (OnDeleteHorseVideo) o;
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && this.user_id == that.user_id
         && this.image_hash.equals(that.image_hash)
         && this.size_in_bytes == that.size_in_bytes
         && this.horse_id.equals(that.horse_id)
         && this._version == that._version
         && ((this._deleted == null) ? (that._deleted == null) : this._deleted.equals(that._deleted))
         && this._lastChangedAt == that._lastChangedAt
         && this.createdAt.equals(that.createdAt)
         && this.updatedAt.equals(that.updatedAt);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // A separate flag marks memoization instead of testing $hashCode for zero, so a hash that
      // happens to be 0 is still computed only once. Each step multiplies by 1000003 and then XORs
      // in the next field, so field order changes the result. A null _deleted contributes 0.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= user_id;
        h *= 1000003;
        h ^= image_hash.hashCode();
        h *= 1000003;
        h ^= size_in_bytes;
        h *= 1000003;
        h ^= horse_id.hashCode();
        h *= 1000003;
        h ^= _version;
        h *= 1000003;
        h ^= (_deleted == null) ? 0 : _deleted.hashCode();
        h *= 1000003;
        // The compound assignment casts h ^ _lastChangedAt back to int, so only the low 32 bits of
        // the timestamp affect the hash.
        h ^= _lastChangedAt;
        h *= 1000003;
        h ^= createdAt.hashCode();
        h *= 1000003;
        h ^= updatedAt.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the fields in the same index order the marshaller writes them, then passes them to the
     * constructor, so a required string field that comes back null fails there.
     */
    public static final class Mapper implements ResponseFieldMapper<OnDeleteHorseVideo> {
      @Override
      public OnDeleteHorseVideo map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final int user_id = reader.readInt($responseFields[2]);
        final String image_hash = reader.readString($responseFields[3]);
        final int size_in_bytes = reader.readInt($responseFields[4]);
        final String horse_id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[5]);
        final int _version = reader.readInt($responseFields[6]);
        final Boolean _deleted = reader.readBoolean($responseFields[7]);
        // The custom-type read yields a boxed value, which Java unboxes into the primitive long
        // here.
        final long _lastChangedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[8]);
        final String createdAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[9]);
        final String updatedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[10]);
        return new OnDeleteHorseVideo(__typename, id, user_id, image_hash, size_in_bytes, horse_id, _version, _deleted, _lastChangedAt, createdAt, updatedAt);
      }
    }
  }

  /**
   * Root of the subscription payload, whose only field is the deleted record; that record may be
   * null.
   */
  public static class Data implements Operation.Data {
    /**
     * Marked optional, so a payload whose onDeleteHorseVideo is null still maps to a Data with a
     * null field.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("onDeleteHorseVideo", "onDeleteHorseVideo", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final OnDeleteHorseVideo onDeleteHorseVideo;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnDeleteHorseVideo onDeleteHorseVideo) {
      this.onDeleteHorseVideo = onDeleteHorseVideo;
    }

    /**
     * Subscribes to deletions of HorseVideo
     */
    @Nullable
    public OnDeleteHorseVideo onDeleteHorseVideo() {
      return this.onDeleteHorseVideo;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes null when there is no record. Otherwise it passes the nested marshaller, so the
          // writer emits the record's eleven fields under this key.
          writer.writeObject($responseFields[0], Data.this.onDeleteHorseVideo != null ? Data.this.onDeleteHorseVideo.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "onDeleteHorseVideo=" + onDeleteHorseVideo
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Two Data objects with null records are equal, and a null record never equals a non-null
        // one.
        return ((this.onDeleteHorseVideo == null) ? (that.onDeleteHorseVideo == null) : this.onDeleteHorseVideo.equals(that.onDeleteHorseVideo));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Worked example with a null record: h starts at 1 and becomes 1000003 after the multiply.
      // XOR with 0 leaves 1000003, which is cached.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (onDeleteHorseVideo == null) ? 0 : onDeleteHorseVideo.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * A single nested mapper is created with this Data.Mapper and reused on every map call.
       */
      final OnDeleteHorseVideo.Mapper onDeleteHorseVideoFieldMapper = new OnDeleteHorseVideo.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The anonymous ObjectReader parses the nested object by delegating to the shared
        // OnDeleteHorseVideo mapper.
        final OnDeleteHorseVideo onDeleteHorseVideo = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnDeleteHorseVideo>() {
          @Override
          public OnDeleteHorseVideo read(ResponseReader reader) {
            return onDeleteHorseVideoFieldMapper.map(reader);
          }
        });
        return new Data(onDeleteHorseVideo);
      }
    }
  }
}
