/*
 * Defines a GraphQL subscription that takes no variables and whose payload is one optional
 * pedigree object, which links a horse to optional sire and dam horse IDs and carries sync
 * metadata. The outer class gives the Apollo client the query text, the operation name and a fixed
 * operation identifier, and it supplies Data.Mapper to turn each incoming payload into Data.
 * Data.Mapper passes the nested object to OnDeletePedigree.Mapper, which reads eleven fields by
 * index from the shared $responseFields array. The marshallers write those fields back out in the
 * same index order. Both value classes are immutable and cache their toString and hashCode results
 * in volatile fields.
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

@SuppressWarnings("WeakerAccess")
public final class OnDeletePedigreeSubscription implements Subscription<OnDeletePedigreeSubscription.Data, OnDeletePedigreeSubscription.Data, Operation.Variables> {
  /**
   * Selects the same eleven fields that OnDeletePedigree.$responseFields describes. A change to
   * this selection needs matching changes to that array, to the mapper and to the marshaller.
   */
  public static final String OPERATION_DEFINITION = "subscription OnDeletePedigree {\n"
      + "  onDeletePedigree {\n"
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
   * Holds the same text as OPERATION_DEFINITION; this is the copy that queryDocument() hands to
   * the client.
   */
  public static final String QUERY_DOCUMENT = "subscription OnDeletePedigree {\n"
      + "  onDeletePedigree {\n"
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
   * A stateless name object shared by every instance and returned by name().
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnDeletePedigree";
    }
  };

  /**
   * The subscription takes no arguments, so every instance shares the library's empty variables
   * object.
   */
  private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

  @Override
  public String operationId() {
    // Returns a fixed identifier string that does not depend on instance state.
    return "d59d1c986899732478e7f5e6a769c4fafbdc82a2b46e0d735b01b45eecf4cf3f";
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
  public ResponseFieldMapper<OnDeletePedigreeSubscription.Data> responseFieldMapper() {
    // Creates a fresh Data.Mapper on each call, and each Data.Mapper holds its own nested
    // OnDeletePedigree.Mapper.
    return new Data.Mapper();
  }

  @Override
  public OnDeletePedigreeSubscription.Data wrapData(OnDeletePedigreeSubscription.Data data) {
    // Data is both the raw type and the wrapped type in the Subscription declaration, so the
    // parsed data is returned unchanged.
    return data;
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * The constructor is package-private, so code outside this package gets a Builder through
     * builder(); build() returns a new, independent subscription on each call.
     */
    Builder() {
    }

    public OnDeletePedigreeSubscription build() {
      return new OnDeletePedigreeSubscription();
    }
  }

  /**
   * Top-level payload holding the single nullable onDeletePedigree object.
   */
  public static class Data implements Operation.Data {
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("onDeletePedigree", "onDeletePedigree", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final OnDeletePedigree onDeletePedigree;

    /**
     * Lazily filled caches. They are volatile so a value published by one thread is seen by
     * others, and a race between threads only computes the same value twice.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnDeletePedigree onDeletePedigree) {
      this.onDeletePedigree = onDeletePedigree;
    }

    /**
     * Receive notifications when an instance of the `Pedigree` model is deleted.
     */
    @Nullable
    public OnDeletePedigree onDeletePedigree() {
      return this.onDeletePedigree;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Passes null when there is no nested object instead of calling a marshaller on it;
          // otherwise the nested object writes its own eleven fields.
          writer.writeObject($responseFields[0], onDeletePedigree != null ? onDeletePedigree.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Built on the first call only, and the cached string embeds the nested object's own
      // toString.
      if ($toString == null) {
        $toString = "Data{"
          + "onDeletePedigree=" + onDeletePedigree
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof OnDeletePedigreeSubscription.Data) {
        OnDeletePedigreeSubscription.Data that = (OnDeletePedigreeSubscription.Data) o;
        // Null-safe comparison: two Data instances with null payloads are equal, and a null
        // payload never equals a non-null one.
        return (this.onDeletePedigree == null) ? (that.onDeletePedigree == null) : this.onDeletePedigree.equals(that.onDeletePedigree);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // With a null payload, h becomes 1 * 1000003 ^ 0 = 1000003. $hashCode is written before the
      // volatile flag, so a thread that reads $hashCodeMemoized as true also sees the stored hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (onDeletePedigree == null) ? 0 : onDeletePedigree.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every map call.
       */
      final OnDeletePedigree.Mapper onDeletePedigreeFieldMapper = new OnDeletePedigree.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ObjectReader callback gives the nested reader to OnDeletePedigree.Mapper, which
        // builds the pedigree from it.
        final OnDeletePedigree onDeletePedigree = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnDeletePedigree>() {
          @Override
          public OnDeletePedigree read(ResponseReader reader) {
            return onDeletePedigreeFieldMapper.map(reader);
          }
        });
        return new Data(onDeletePedigree);
      }
    }
  }

  /**
   * A Pedigree is a way to know which horses are parents to which other horses.
   */
  public static class OnDeletePedigree {
    /**
     * Index order is a contract: marshal() and Mapper.map() access these entries by position 0
     * through 10, and the casts at positions 1, 8, 9 and 10 assume custom-type fields there. The
     * boolean argument marks optionality. Only sire_horse_id, dam_horse_id and _deleted are
     * optional, which matches their boxed, nullable Java fields.
     */
    static final ResponseField[] $responseFields = {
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

    @Nonnull
    final String __typename;

    @Nonnull
    final String id;

    /**
     * Non-optional schema ints are kept as primitives, while the optional ones below use boxed
     * types so that an absent value can be null.
     */
    final int user_id;

    final int horse_id;

    @Nullable
    final Integer sire_horse_id;

    @Nullable
    final Integer dam_horse_id;

    final int _version;

    @Nullable
    final Boolean _deleted;

    /**
     * Declared as an AWSTIMESTAMP custom type in $responseFields but held here as a primitive
     * long.
     */
    final long _lastChangedAt;

    @Nonnull
    final String createdAt;

    @Nonnull
    final String updatedAt;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public OnDeletePedigree(@Nonnull String __typename, @Nonnull String id, int user_id,
        int horse_id, @Nullable Integer sire_horse_id, @Nullable Integer dam_horse_id, int _version,
        @Nullable Boolean _deleted, long _lastChangedAt, @Nonnull String createdAt,
        @Nonnull String updatedAt) {
      // Each check fails construction when its required string is null, so a payload missing
      // __typename, id, createdAt or updatedAt is rejected here rather than later in equals or
      // hashCode.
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

    /**
     * Writes each field using the $responseFields entry at the same index the mapper reads, so
     * reading and writing stay symmetric.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeInt($responseFields[2], user_id);
          writer.writeInt($responseFields[3], horse_id);
          writer.writeInt($responseFields[4], sire_horse_id);
          writer.writeInt($responseFields[5], dam_horse_id);
          writer.writeInt($responseFields[6], _version);
          writer.writeBoolean($responseFields[7], _deleted);
          // _lastChangedAt is written through the custom-type path even though it is held as a
          // long.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[8], _lastChangedAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[9], createdAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[10], updatedAt);
        }
      };
    }

    @Override
    public String toString() {
      // Built on the first call only; a nullable field that is absent appears as the text null.
      if ($toString == null) {
        $toString = "OnDeletePedigree{"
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
      if (o instanceof OnDeletePedigree) {
        OnDeletePedigree that = (OnDeletePedigree) o;
        // Required strings are compared with equals and primitives with ==. The three nullable
        // fields use a null-safe check, so null equals null but never equals a value.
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
      // Folds each field into h in declaration order by multiplying by 1000003 and then XORing the
      // field's hash. A nullable field contributes 0 when it is absent.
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
        // The cast keeps only the low 32 bits, so 4294967297L contributes 1, the same as 1L.
        // equals still tells such values apart.
        h ^= (int) _lastChangedAt;
        h *= 1000003;
        h ^= createdAt.hashCode();
        h *= 1000003;
        h ^= updatedAt.hashCode();
        // The hash is stored before the flag is set, for the same visibility reason as in
        // Data.hashCode.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<OnDeletePedigree> {
      @Override
      public OnDeletePedigree map(ResponseReader reader) {
        // Reads each field by its index, in the same order as the array.
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        // These reads are stored into primitives, so they depend on the fields being declared
        // non-optional in $responseFields.
        final int user_id = reader.readInt($responseFields[2]);
        final int horse_id = reader.readInt($responseFields[3]);
        final Integer sire_horse_id = reader.readInt($responseFields[4]);
        final Integer dam_horse_id = reader.readInt($responseFields[5]);
        final int _version = reader.readInt($responseFields[6]);
        final Boolean _deleted = reader.readBoolean($responseFields[7]);
        final long _lastChangedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[8]);
        final String createdAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[9]);
        final String updatedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[10]);
        // The arguments follow the constructor's parameter order, and the constructor's null
        // checks reject a missing required string.
        return new OnDeletePedigree(__typename, id, user_id, horse_id, sire_horse_id, dam_horse_id, _version, _deleted, _lastChangedAt, createdAt, updatedAt);
      }
    }
  }
}
