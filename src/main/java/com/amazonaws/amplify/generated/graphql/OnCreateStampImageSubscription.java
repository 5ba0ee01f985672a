/*
 * Defines the OnCreateStampImage GraphQL subscription for the Apollo client runtime. It supplies
 * the operation text, a constant identifier, empty variables, and a mapper that turns each pushed
 * response into an immutable Data object. Data wraps one nullable OnCreateStampImage, whose eleven
 * fields mirror the selection set in OPERATION_DEFINITION. Responses are read through Data.Mapper,
 * which hands the nested object to OnCreateStampImage.Mapper. The marshaller() methods write
 * values back out through a ResponseWriter, and both directions index the same static
 * $responseFields arrays.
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
 * The response type and the wrapped type are both Data, so wrapData returns its argument
 * unchanged. The subscription takes no arguments, so every instance behaves the same.
 */
public final class OnCreateStampImageSubscription implements Subscription<OnCreateStampImageSubscription.Data, OnCreateStampImageSubscription.Data, Operation.Variables> {
  /**
   * The selection set must name the same fields as OnCreateStampImage.$responseFields. A field
   * added to only one side is either never requested or never read.
   */
  public static final String OPERATION_DEFINITION = "subscription OnCreateStampImage {\n" +
      "  onCreateStampImage {\n" +
      "    __typename\n" +
      "    id\n" +
      "    stamp_hash\n" +
      "    name\n" +
      "    is_default\n" +
      "    user_id\n" +
      "    _version\n" +
      "    _deleted\n" +
      "    _lastChangedAt\n" +
      "    createdAt\n" +
      "    updatedAt\n" +
      "  }\n" +
      "}";

  /**
   * The query document is the operation text itself, with nothing appended.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared instance, returned by name() for every subscription object.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnCreateStampImage";
    }
  };

  /**
   * The operation declares no arguments, so the shared empty variables are used.
   */
  private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

  @Override
  public String operationId() {
    // A fixed identifier, returned unchanged on every call.
    return "159d549b9c8ea6b40f923945d222d7a35a6172b286b7ac45ee83b322e707bf86";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // Each call builds a fresh mapper, which in turn creates its own nested OnCreateStampImage
    // mapper.
    return new Data.Mapper();
  }

  @Override
  public Data wrapData(Data data) {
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
   * The builder has no setters because the subscription has no variables, and each build() returns
   * an equivalent new instance.
   */
  public static final class Builder {
    Builder() {
    }

    public OnCreateStampImageSubscription build() {
      return new OnCreateStampImageSubscription();
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Index 0 is shared by the marshaller and the Mapper. The field is declared nullable, so a
     * response may carry no payload.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("onCreateStampImage", "onCreateStampImage", null, true, Collections.emptyList())
    };

    @Nullable
    final OnCreateStampImage onCreateStampImage;

    /**
     * The cached string and hash are volatile, so a value set by one thread is seen by others.
     * Racing threads may compute them twice, but the fields are final, so the result is the same.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnCreateStampImage onCreateStampImage) {
      this.onCreateStampImage = onCreateStampImage;
    }

    @Nullable
    public OnCreateStampImage onCreateStampImage() {
      return this.onCreateStampImage;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When the payload is null, a null marshaller is passed, so the writer records a null
          // object rather than nested fields.
          writer.writeObject($responseFields[0], onCreateStampImage != null ? onCreateStampImage.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "onCreateStampImage=" + onCreateStampImage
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
        // Null-safe comparison: two Data objects with null payloads are equal.
        return ((this.onCreateStampImage == null) ? (that.onCreateStampImage == null) : this.onCreateStampImage.equals(that.onCreateStampImage));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // A separate flag is used because 0 is a possible hash value. Example: a null payload gives
      // 1 * 1000003 ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (onCreateStampImage == null) ? 0 : onCreateStampImage.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One nested mapper is created per Data.Mapper and reused across every map call.
       */
      final OnCreateStampImage.Mapper onCreateStampImageFieldMapper = new OnCreateStampImage.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ObjectReader passes the nested reader straight to the field mapper, which builds the
        // payload object.
        final OnCreateStampImage onCreateStampImage = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnCreateStampImage>() {
          @Override
          public OnCreateStampImage read(ResponseReader reader) {
            return onCreateStampImageFieldMapper.map(reader);
          }
        });
        return new Data(onCreateStampImage);
      }
    }
  }

  public static class OnCreateStampImage {
    /**
     * The order is fixed: the marshaller and the Mapper address entries by index 0 to 10, so
     * inserting or reordering shifts every later index. Only is_default and _deleted are marked
     * nullable.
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

    @Nonnull
    final String __typename;

    @Nonnull
    final String id;

    @Nonnull
    final String stamp_hash;

    @Nonnull
    final String name;

    /**
     * Boxed Boolean lets this field, like _deleted, hold null to match its nullable ResponseField.
     */
    @Nullable
    final Boolean is_default;

    /**
     * user_id and _version are primitive ints, and _lastChangedAt is a primitive long, so these
     * can never be null.
     */
    final int user_id;

    final int _version;

    @Nullable
    final Boolean _deleted;

    final long _lastChangedAt;

    @Nonnull
    final String createdAt;

    @Nonnull
    final String updatedAt;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Six required strings go through checkNotNull, so a null one fails construction with the
     * quoted message. The two Booleans accept null.
     */
    public OnCreateStampImage(@Nonnull String __typename, @Nonnull String id, @Nonnull String stamp_hash,
        @Nonnull String name, @Nullable Boolean is_default, int user_id, int _version,
        @Nullable Boolean _deleted, long _lastChangedAt, @Nonnull String createdAt,
        @Nonnull String updatedAt) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.stamp_hash = Utils.checkNotNull(stamp_hash, "stamp_hash == null");
      this.name = Utils.checkNotNull(name, "name == null");
      this.is_default = is_default;
      this.user_id = user_id;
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

    @Nonnull
    public String stamp_hash() {
      return this.stamp_hash;
    }

    @Nonnull
    public String name() {
      return this.name;
    }

    @Nullable
    public Boolean is_default() {
      return this.is_default;
    }

    public int user_id() {
      return this.user_id;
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

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Custom-type fields are written with writeCustom, which needs the CustomTypeField
          // subtype that forCustomType produced, hence the cast.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], stamp_hash);
          writer.writeString($responseFields[3], name);
          writer.writeBoolean($responseFields[4], is_default);
          writer.writeInt($responseFields[5], user_id);
          writer.writeInt($responseFields[6], _version);
          writer.writeBoolean($responseFields[7], _deleted);
          // The primitive long is boxed here to pass as a custom value.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[8], _lastChangedAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[9], createdAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[10], updatedAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "OnCreateStampImage{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "stamp_hash=" + stamp_hash + ", "
          + "name=" + name + ", "
          + "is_default=" + is_default + ", "
          + "user_id=" + user_id + ", "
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
      if (o instanceof OnCreateStampImage) {
        OnCreateStampImage that = (OnCreateStampImage) o;
        // Strings are compared with equals, primitives with ==, and the two Booleans null-safely,
        // so equality covers all eleven fields.
        return (this.__typename.equals(that.__typename))
         && (this.id.equals(that.id))
         && (this.stamp_hash.equals(that.stamp_hash))
         && (this.name.equals(that.name))
         && ((this.is_default == null) ? (that.is_default == null) : this.is_default.equals(that.is_default))
         && (this.user_id == that.user_id)
         && (this._version == that._version)
         && ((this._deleted == null) ? (that._deleted == null) : this._deleted.equals(that._deleted))
         && (this._lastChangedAt == that._lastChangedAt)
         && (this.createdAt.equals(that.createdAt))
         && (this.updatedAt.equals(that.updatedAt));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Each step multiplies by 1000003, then XORs the next field in declaration order. Reordering
      // the steps changes the hash but not equality, which stays consistent either way.
      if (!$hashCodeMemoized) {
        int h = 1;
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
        h ^= user_id;
        h *= 1000003;
        h ^= _version;
        h *= 1000003;
        h ^= (_deleted == null) ? 0 : _deleted.hashCode();
        h *= 1000003;
        // The compound ^= with a long widens h, XORs, then narrows back to int. Only the low 32
        // bits of _lastChangedAt therefore affect the hash.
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

    public static final class Mapper implements ResponseFieldMapper<OnCreateStampImage> {
      @Override
      public OnCreateStampImage map(ResponseReader reader) {
        // Fields are read in array order and passed unchanged to the constructor. A missing
        // required string from the reader therefore surfaces as a checkNotNull failure.
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String stamp_hash = reader.readString($responseFields[2]);
        final String name = reader.readString($responseFields[3]);
        final Boolean is_default = reader.readBoolean($responseFields[4]);
        final int user_id = reader.readInt($responseFields[5]);
        final int _version = reader.readInt($responseFields[6]);
        final Boolean _deleted = reader.readBoolean($responseFields[7]);
        // The generic readCustomType result is unboxed into a long here, just as the readInt
        // results above are unboxed into ints.
        final long _lastChangedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[8]);
        final String createdAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[9]);
        final String updatedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[10]);
        return new OnCreateStampImage(__typename, id, stamp_hash, name, is_default, user_id, _version, _deleted, _lastChangedAt, createdAt, updatedAt);
      }
    }
  }
}
