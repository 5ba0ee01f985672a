/*
 * Describes a GraphQL subscription to creation events for a pedigree record, built on the Apollo
 * operation API, with no variables. When a payload arrives, Data.Mapper reads the one top-level
 * object and hands it to OnCreatePedigree.Mapper, which reads eleven fields in the order of
 * OnCreatePedigree.responseFields. The marshallers walk the same arrays to write values back out.
 * Builder exists only to create instances.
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

public final class OnCreatePedigreeSubscription implements Subscription<OnCreatePedigreeSubscription.Data, OnCreatePedigreeSubscription.Data, Operation.Variables> {
  /**
   * The selection set must use the same field names that OnCreatePedigree.responseFields reads, or
   * the mapper will look up keys the payload does not carry.
   */
  public static final String OPERATION_DEFINITION = "subscription OnCreatePedigree {\n"
      + "  onCreatePedigree {\n"
      + "    __typename\n"
      + "    id\n"
      + "    user_id\n"
      + "    horse_id\n"
      + "    sire_horse_id\n"
      + "    dam_horse_id\n"
      + "    _version\n"
      + "    _deleted\n"
      + "    _lastChangedAt\n"
      + "    createdAt\n"
      + "    updatedAt\n"
      + "  }\n"
      + "}";

  /**
   * The operation text defines no fragments, so the full document is just the operation
   * definition.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * A single name object is shared by every instance through name(); its string matches the
   * operation name in the definition text.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnCreatePedigree";
    }
  };

  /**
   * The subscription declares no arguments, so the library's constant empty variables are used.
   */
  private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

  @Override
  public String operationId() {
    // A constant string that is not computed from the document at runtime, so editing
    // OPERATION_DEFINITION leaves it unchanged.
    return "f6c7313a09ed02acf69038b5d491aab4a7d14efc21a0b8553df5b79cf8caf2ae";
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
    // Each call returns a fresh Data.Mapper, and that mapper carries its own nested
    // OnCreatePedigree.Mapper.
    return new Data.Mapper();
  }

  @Override
  public Data wrapData(Data data) {
    // Data is both the raw and the wrapped type here, so no conversion is needed.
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
   * Has no setters because there are no variables; the package-private constructor means code
   * outside this package obtains one through builder().
   */
  public static final class Builder {
    Builder() {
    }

    public OnCreatePedigreeSubscription build() {
      return new OnCreatePedigreeSubscription();
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The single top-level field is marked optional, so the mapper can produce a Data whose
     * onCreatePedigree is null.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forObject("onCreatePedigree", "onCreatePedigree", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable final OnCreatePedigree onCreatePedigree;

    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * The separate flag is needed because 0 is a legitimate hash; without it, a hash of zero would
     * be recomputed on every call.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnCreatePedigree onCreatePedigree) {
      this.onCreatePedigree = onCreatePedigree;
    }

    @Nullable
    public OnCreatePedigree onCreatePedigree() {
      return this.onCreatePedigree;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes null when there is no object; otherwise it delegates to the nested marshaller.
          writer.writeObject(responseFields[0], onCreatePedigree != null ? onCreatePedigree.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Two threads may both build the string, but the field it reads is final, so both produce
      // identical text and either write is fine.
      if ($toString == null) {
        $toString = "Data{"
          + "onCreatePedigree=" + onCreatePedigree
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // The instanceof test also returns false for null.
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.onCreatePedigree == null) ? (that.onCreatePedigree == null) : this.onCreatePedigree.equals(that.onCreatePedigree));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Uses the same multiply-then-xor scheme as OnCreatePedigree.hashCode; a null payload
        // gives 1 * 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (onCreatePedigree == null) ? 0 : onCreatePedigree.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused on every map call.
       */
      final OnCreatePedigree.Mapper onCreatePedigreeFieldMapper = new OnCreatePedigree.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The anonymous ObjectReader adapts the nested mapper to the callback form that readObject
        // takes.
        final OnCreatePedigree onCreatePedigree = reader.readObject(responseFields[0], new ResponseReader.ObjectReader<OnCreatePedigree>() {
          @Override
          public OnCreatePedigree read(ResponseReader reader) {
            return onCreatePedigreeFieldMapper.map(reader);
          }
        });
        return new Data(onCreatePedigree);
      }
    }
  }

  public static class OnCreatePedigree {
    /**
     * The marshaller and Mapper index this array by position 0 to 10, so adding or reordering
     * entries means updating both. The fourth argument marks optional fields; only sire_horse_id,
     * dam_horse_id and _deleted are optional, which is why they map to boxed nullable types.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("user_id", "user_id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("horse_id", "horse_id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("sire_horse_id", "sire_horse_id", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("dam_horse_id", "dam_horse_id", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("_version", "_version", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("_deleted", "_deleted", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("_lastChangedAt", "_lastChangedAt", null, false, CustomType.AWSTIMESTAMP, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.AWSDATETIME, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, false, CustomType.AWSDATETIME, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull final String __typename;

    @Nonnull final String id;

    final int user_id;

    final int horse_id;

    /**
     * Boxed so that a missing parent can be null, unlike the required user_id and horse_id, which
     * are primitives.
     */
    @Nullable final Integer sire_horse_id;

    @Nullable final Integer dam_horse_id;

    final int _version;

    @Nullable final Boolean _deleted;

    /**
     * This custom scalar is held as a long, while createdAt and updatedAt are custom scalars kept
     * as strings.
     */
    final long _lastChangedAt;

    @Nonnull final String createdAt;

    @Nonnull final String updatedAt;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * checkNotNull rejects null for the four String fields at construction. The nullable boxed
     * fields are stored as given, and primitives cannot be null.
     */
    public OnCreatePedigree(@Nonnull String __typename, @Nonnull String id, int user_id,
        int horse_id, @Nullable Integer sire_horse_id, @Nullable Integer dam_horse_id, int _version, @Nullable Boolean _deleted,
        long _lastChangedAt, @Nonnull String createdAt, @Nonnull String updatedAt) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.user_id = user_id;
      this.horse_id = horse_id;
      this.sire_horse_id = sire_horse_id;
      this.dam_horse_id = dam_horse_id;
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

    public int horse_id() {
      return this.horse_id;
    }

    @Nullable
    public Integer sire_horse_id() {
      return this.sire_horse_id;
    }

    @Nullable
    public Integer dam_horse_id() {
      return this.dam_horse_id;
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
          writer.writeString(responseFields[0], __typename);
          // The cast to CustomTypeField holds only because indices 1, 8, 9 and 10 were built with
          // forCustomType.
          writer.writeCustom((ResponseField.CustomTypeField) responseFields[1], id);
          writer.writeInt(responseFields[2], user_id);
          writer.writeInt(responseFields[3], horse_id);
          // sire_horse_id and dam_horse_id may be null; writeInt accepts an Integer, so absence is
          // written as null.
          writer.writeInt(responseFields[4], sire_horse_id);
          writer.writeInt(responseFields[5], dam_horse_id);
          writer.writeInt(responseFields[6], _version);
          writer.writeBoolean(responseFields[7], _deleted);
          writer.writeCustom((ResponseField.CustomTypeField) responseFields[8], _lastChangedAt);
          writer.writeCustom((ResponseField.CustomTypeField) responseFields[9], createdAt);
          writer.writeCustom((ResponseField.CustomTypeField) responseFields[10], updatedAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "OnCreatePedigree{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "user_id=" + user_id + ", "
          + "horse_id=" + horse_id + ", "
          + "sire_horse_id=" + sire_horse_id + ", "
          + "dam_horse_id=" + dam_horse_id + ", "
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
      if (o instanceof OnCreatePedigree) {
        OnCreatePedigree that = (OnCreatePedigree) o;
        // Primitives are compared with ==, and nullable boxed fields with a null-aware test. The
        // four Strings call equals directly because the constructor guaranteed they are non-null.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && this.user_id == that.user_id
         && this.horse_id == that.horse_id
         && ((this.sire_horse_id == null) ? (that.sire_horse_id == null) : this.sire_horse_id.equals(that.sire_horse_id))
         && ((this.dam_horse_id == null) ? (that.dam_horse_id == null) : this.dam_horse_id.equals(that.dam_horse_id))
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
      // Each field folds in as h = (h * 1000003) ^ fieldHash, starting from 1. For example, after
      // __typename, h equals 1000003 ^ __typename.hashCode().
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= user_id;
        h *= 1000003;
        h ^= horse_id;
        h *= 1000003;
        h ^= (sire_horse_id == null) ? 0 : sire_horse_id.hashCode();
        h *= 1000003;
        h ^= (dam_horse_id == null) ? 0 : dam_horse_id.hashCode();
        h *= 1000003;
        h ^= _version;
        h *= 1000003;
        h ^= (_deleted == null) ? 0 : _deleted.hashCode();
        h *= 1000003;
        // Mixing a long into an int compound assignment computes in long and narrows back to int.
        // Only the low 32 bits of the xor are kept, so the timestamp's high bits do not affect the
        // hash.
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

    public static final class Mapper implements ResponseFieldMapper<OnCreatePedigree> {
      @Override
      public OnCreatePedigree map(ResponseReader reader) {
        // Reads follow the array order, and each read is keyed by that entry's response name.
        final String __typename = reader.readString(responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) responseFields[1]);
        final int user_id = reader.readInt(responseFields[2]);
        final int horse_id = reader.readInt(responseFields[3]);
        // readInt yields an Integer, which keeps null for the optional parent fields instead of
        // unboxing it.
        final Integer sire_horse_id = reader.readInt(responseFields[4]);
        final Integer dam_horse_id = reader.readInt(responseFields[5]);
        final int _version = reader.readInt(responseFields[6]);
        final Boolean _deleted = reader.readBoolean(responseFields[7]);
        // The generic result of readCustomType is inferred as Long and then unboxed into the
        // primitive long.
        final long _lastChangedAt = reader.readCustomType((ResponseField.CustomTypeField) responseFields[8]);
        final String createdAt = reader.readCustomType((ResponseField.CustomTypeField) responseFields[9]);
        final String updatedAt = reader.readCustomType((ResponseField.CustomTypeField) responseFields[10]);
        // Arguments are passed in constructor order, which matches the responseFields order.
        return new OnCreatePedigree(__typename, id, user_id, horse_id, sire_horse_id, dam_horse_id, _version, _deleted, _lastChangedAt, createdAt, updatedAt);
      }
    }
  }
}
