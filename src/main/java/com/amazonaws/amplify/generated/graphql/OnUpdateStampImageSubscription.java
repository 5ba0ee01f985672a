/*
 * Describes a GraphQL subscription that takes no arguments and watches for updated stamp image
 * records, and turns each pushed payload into immutable Java objects through the Apollo runtime.
 * The Apollo client reads the query document, operation name, id and empty variables from the
 * subscription object and sends them to the server. For each incoming event it asks
 * responseFieldMapper() for a Data.Mapper, which reads the single top-level object and hands its
 * fields to OnUpdateStampImage.Mapper. The marshallers write the same objects back out in the same
 * field order. Both value classes cache toString and hashCode lazily in volatile fields.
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

public final class OnUpdateStampImageSubscription implements Subscription<OnUpdateStampImageSubscription.Data, OnUpdateStampImageSubscription.Data, Operation.Variables> {
  /**
   * The selection set names the response keys that OnUpdateStampImage.$responseFields reads, so a
   * field added or removed here must also be added to or removed from that array, the constructor,
   * the marshaller and the Mapper.
   */
  public static final String OPERATION_DEFINITION = "subscription OnUpdateStampImage {\n"
      + "  onUpdateStampImage {\n"
      + "    __typename\n"
      + "    id\n"
      + "    stamp_hash\n"
      + "    name\n"
      + "    is_default\n"
      + "    user_id\n"
      + "    _version\n"
      + "    _deleted\n"
      + "    _lastChangedAt\n"
      + "    createdAt\n"
      + "    updatedAt\n"
      + "  }\n"
      + "}";

  /**
   * Points to the same string instance, so queryDocument() returns exactly OPERATION_DEFINITION.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared anonymous instance serves every subscription object, since the name is a constant.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnUpdateStampImage";
    }
  };

  /**
   * The subscription declares no arguments, so every instance shares the library's empty variables
   * object.
   */
  private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

  @Override
  public String operationId() {
    // Returns the same constant identifier for every instance, whatever the document text.
    return "c27223fa88f5249ed56c7164ed2d277d6d1095d64d2e6a623cbd39b3403d8edb";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // Each call returns a fresh mapper, and that mapper builds its own nested
    // OnUpdateStampImage.Mapper.
    return new Data.Mapper();
  }

  @Override
  public Data wrapData(Data data) {
    // Data serves as both the raw and the wrapped type, so the parsed object is handed back
    // unchanged.
    return data;
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Has no settings to collect, because the operation takes no variables; build() only creates a
   * new instance.
   */
  public static final class Builder {
    Builder() {
    }

    public OnUpdateStampImageSubscription build() {
      return new OnUpdateStampImageSubscription();
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One nullable object field at index 0; the marshaller and the Mapper both address it by that
     * index.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("onUpdateStampImage", "onUpdateStampImage", null, true, Collections.emptyList())
    };

    final @Nullable OnUpdateStampImage onUpdateStampImage;

    /**
     * The cached string is built on first use; racing threads may each build it, but they get
     * equal text because the fields are final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Written after $hashCode, so a thread that reads true from this volatile flag also sees the
     * stored hash.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnUpdateStampImage onUpdateStampImage) {
      this.onUpdateStampImage = onUpdateStampImage;
    }

    public @Nullable OnUpdateStampImage onUpdateStampImage() {
      return this.onUpdateStampImage;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A missing nested object is written as null rather than calling a marshaller on it.
          writer.writeObject($responseFields[0], onUpdateStampImage != null ? onUpdateStampImage.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        StringBuilder builder = new StringBuilder();
        builder.append("Data{");
        builder.append("onUpdateStampImage=").append(onUpdateStampImage);
        builder.append("}");
        $toString = builder.toString();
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
        // Two Data objects are equal when both nested objects are null or when they are equal
        // under OnUpdateStampImage.equals.
        return ((this.onUpdateStampImage == null) ? (that.onUpdateStampImage == null) : this.onUpdateStampImage.equals(that.onUpdateStampImage));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // With a null nested object the result is 1 * 1000003 XOR 0 = 1000003.
        h *= 1000003;
        h ^= (onUpdateStampImage == null) ? 0 : onUpdateStampImage.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final OnUpdateStampImage.Mapper onUpdateStampImageFieldMapper = new OnUpdateStampImage.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The anonymous ObjectReader passes the nested reader to the shared field mapper, which
        // parses the fields of the inner object.
        final OnUpdateStampImage onUpdateStampImage = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnUpdateStampImage>() {
          @Override
          public OnUpdateStampImage read(ResponseReader reader) {
            return onUpdateStampImageFieldMapper.map(reader);
          }
        });
        return new Data(onUpdateStampImage);
      }
    }
  }

  public static class OnUpdateStampImage {
    /**
     * Array order is the index contract used by the marshaller and the Mapper, and the fourth
     * argument marks is_default and _deleted as the only nullable fields.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.emptyList()),
      ResponseField.forString("stamp_hash", "stamp_hash", null, false, Collections.emptyList()),
      ResponseField.forString("name", "name", null, false, Collections.emptyList()),
      ResponseField.forBoolean("is_default", "is_default", null, true, Collections.emptyList()),
      ResponseField.forInt("user_id", "user_id", null, false, Collections.emptyList()),
      ResponseField.forInt("_version", "_version", null, false, Collections.emptyList()),
      ResponseField.forBoolean("_deleted", "_deleted", null, true, Collections.emptyList()),
      ResponseField.forCustomType("_lastChangedAt", "_lastChangedAt", null, false, CustomType.AWSTIMESTAMP, Collections.emptyList()),
      ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.AWSDATETIME, Collections.emptyList()),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, false, CustomType.AWSDATETIME, Collections.emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String id;

    final @Nonnull String stamp_hash;

    final @Nonnull String name;

    final @Nullable Boolean is_default;

    /**
     * Stored as a primitive, so a value read for this field must be present in order to be
     * unboxed.
     */
    final int user_id;

    final int _version;

    final @Nullable Boolean _deleted;

    /**
     * Holds the timestamp custom type as a primitive long, read from the custom-type field at
     * index 8.
     */
    final long _lastChangedAt;

    final @Nonnull String createdAt;

    final @Nonnull String updatedAt;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public OnUpdateStampImage(@Nonnull String __typename, @Nonnull String id, @Nonnull String stamp_hash,
        @Nonnull String name, @Nullable Boolean is_default, int user_id, int _version,
        @Nullable Boolean _deleted, long _lastChangedAt, @Nonnull String createdAt,
        @Nonnull String updatedAt) {
      // Each non-null field is checked here and rejected with a message that names it, so a
      // payload that lacks one fails at construction rather than later.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.stamp_hash = Utils.checkNotNull(stamp_hash, "stamp_hash == null");
      this.name = Utils.checkNotNull(name, "name == null");
      // The nullable Booleans and the primitives are stored without checks.
      this.is_default = is_default;
      this.user_id = user_id;
      this._version = _version;
      this._deleted = _deleted;
      this._lastChangedAt = _lastChangedAt;
      this.createdAt = Utils.checkNotNull(createdAt, "createdAt == null");
      this.updatedAt = Utils.checkNotNull(updatedAt, "updatedAt == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull String id() {
      return this.id;
    }

    public @Nonnull String stamp_hash() {
      return this.stamp_hash;
    }

    public @Nonnull String name() {
      return this.name;
    }

    public @Nullable Boolean is_default() {
      return this.is_default;
    }

    public int user_id() {
      return this.user_id;
    }

    public int _version() {
      return this._version;
    }

    public @Nullable Boolean _deleted() {
      return this._deleted;
    }

    public long _lastChangedAt() {
      return this._lastChangedAt;
    }

    public @Nonnull String createdAt() {
      return this.createdAt;
    }

    public @Nonnull String updatedAt() {
      return this.updatedAt;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(final ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Custom-type fields need the cast so that the writer can apply the scalar's registered
          // type.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], stamp_hash);
          writer.writeString($responseFields[3], name);
          writer.writeBoolean($responseFields[4], is_default);
          writer.writeInt($responseFields[5], user_id);
          writer.writeInt($responseFields[6], _version);
          writer.writeBoolean($responseFields[7], _deleted);
          // The primitive long is boxed to pass through writeCustom like the other custom scalars.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[8], _lastChangedAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[9], createdAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[10], updatedAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        StringBuilder builder = new StringBuilder();
        builder.append("OnUpdateStampImage{");
        builder.append("__typename=").append(__typename).append(", ");
        builder.append("id=").append(id).append(", ");
        builder.append("stamp_hash=").append(stamp_hash).append(", ");
        builder.append("name=").append(name).append(", ");
        builder.append("is_default=").append(is_default).append(", ");
        builder.append("user_id=").append(user_id).append(", ");
        builder.append("_version=").append(_version).append(", ");
        builder.append("_deleted=").append(_deleted).append(", ");
        builder.append("_lastChangedAt=").append(_lastChangedAt).append(", ");
        builder.append("createdAt=").append(createdAt).append(", ");
        builder.append("updatedAt=").append(updatedAt);
        builder.append("}");
        $toString = builder.toString();
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof OnUpdateStampImage) {
        OnUpdateStampImage that = (OnUpdateStampImage) o;
        // The non-null Strings are compared directly, the two nullable Booleans with a null-safe
        // test and the primitives with ==.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && this.stamp_hash.equals(that.stamp_hash)
         && this.name.equals(that.name)
         && ((this.is_default == null) ? (that.is_default == null) : this.is_default.equals(that.is_default))
         && this.user_id == that.user_id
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
      if (!$hashCodeMemoized) {
        int h = 1;
        // Each step multiplies the running hash by 1000003 and XORs in the next field, so the
        // field order affects the result.
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= stamp_hash.hashCode();
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= (is_default == null) ? 0 : is_default.hashCode();
        h *= 1000003;
        // The int fields are mixed in as their raw values instead of through hashCode().
        h ^= user_id;
        h *= 1000003;
        h ^= _version;
        h *= 1000003;
        h ^= (_deleted == null) ? 0 : _deleted.hashCode();
        h *= 1000003;
        // The cast keeps only the low 32 bits, so 4294967297L and 1L contribute the same value.
        h ^= (int) _lastChangedAt;
        h *= 1000003;
        h ^= createdAt.hashCode();
        h *= 1000003;
        h ^= updatedAt.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<OnUpdateStampImage> {
      @Override
      public OnUpdateStampImage map(ResponseReader reader) {
        // Reads happen in the index order of $responseFields, and every value is passed on to the
        // constructor.
        final String __typename = reader.readString($responseFields[0]);
        // The ID custom type is read into a String.
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String stamp_hash = reader.readString($responseFields[2]);
        final String name = reader.readString($responseFields[3]);
        final Boolean is_default = reader.readBoolean($responseFields[4]);
        final int user_id = reader.readInt($responseFields[5]);
        final int _version = reader.readInt($responseFields[6]);
        final Boolean _deleted = reader.readBoolean($responseFields[7]);
        // The value read for the timestamp custom type is unboxed into a long.
        final long _lastChangedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[8]);
        final String createdAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[9]);
        final String updatedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[10]);
        // The constructor rejects a null in any field it checks, so incomplete payloads fail here.
        return new OnUpdateStampImage(__typename, id, stamp_hash, name, is_default, user_id, _version, _deleted, _lastChangedAt, createdAt, updatedAt);
      }
    }
  }
}
