/*
 * Defines a GraphQL subscription that takes no variables, plus the immutable value classes each of
 * its events is parsed into. Through the Subscription interface, queryDocument() supplies the text
 * and responseFieldMapper() starts parsing: Data.Mapper passes onCreateHorse to
 * OnCreateHorse.Mapper, which hands each nested selection to that class's Mapper, and the three
 * list wrappers hand their elements to Item, Item1 or Item2. Each value class reads and writes its
 * fields by index into its own static $responseFields array, and marshaller() walks the same tree
 * back out. The value classes keep final fields and cache toString and hashCode after first use.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseField.Condition;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.Subscription;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import type.CustomType;

/**
 * Binds all three type parameters. Data is both the parsed result and the wrapped result, and the
 * variables type is plain Operation.Variables because the subscription document declares no
 * arguments. Apart from the shared empty variables object, an instance carries no state of its
 * own, so any two instances behave the same.
 */
public final class OnCreateHorseSubscription implements Subscription<OnCreateHorseSubscription.Data, OnCreateHorseSubscription.Data, Operation.Variables> {
  /**
   * Full text of the subscription, with a selection set that names every field the mappers below
   * read. Each object selection starts with __typename, which is why index 0 of every
   * $responseFields array is __typename and every constructor requires it. A field added to this
   * selection but given no ResponseField entry, constructor argument, mapper read and marshaller
   * write is never read into any object.
   */
  public static final String OPERATION_DEFINITION = "subscription OnCreateHorse {\n"
      + "  onCreateHorse {\n"
      + "    __typename\n"
      + "    id\n"
      + "    user_id\n"
      + "    horse_id\n"
      + "    name\n"
      + "    group_id\n"
      + "    description\n"
      + "    year_of_birth\n"
      + "    year_of_dead\n"
      + "    gender\n"
      + "    status\n"
      + "    color\n"
      + "    mark\n"
      + "    profile_image_id\n"
      + "    chip\n"
      + "    left_stamp_id\n"
      + "    right_stamp_id\n"
      + "    birth_district\n"
      + "    birth_province\n"
      + "    is_stallion\n"
      + "    Group {\n"
      + "      __typename\n"
      + "      id\n"
      + "      name\n"
      + "      description\n"
      + "      user_id\n"
      + "      _version\n"
      + "      _deleted\n"
      + "      _lastChangedAt\n"
      + "      createdAt\n"
      + "      updatedAt\n"
      + "    }\n"
      + "    StampImage {\n"
      + "      __typename\n"
      + "      id\n"
      + "      stamp_hash\n"
      + "      name\n"
      + "      is_default\n"
      + "      user_id\n"
      + "      _version\n"
      + "      _deleted\n"
      + "      _lastChangedAt\n"
      + "      createdAt\n"
      + "      updatedAt\n"
      + "    }\n"
      + "    HorseImages {\n"
      + "      __typename\n"
      + "      items {\n"
      + "        __typename\n"
      + "        id\n"
      + "        user_id\n"
      + "        image_hash\n"
      + "        size_in_bytes\n"
      + "        horse_id\n"
      + "        _version\n"
      + "        _deleted\n"
      + "        _lastChangedAt\n"
      + "        createdAt\n"
      + "        updatedAt\n"
      + "      }\n"
      + "      nextToken\n"
      + "      startedAt\n"
      + "    }\n"
      + "    Tags {\n"
      + "      __typename\n"
      + "      items {\n"
      + "        __typename\n"
      + "        id\n"
      + "        user_id\n"
      + "        tag\n"
      + "        horse_id\n"
      + "        _version\n"
      + "        _deleted\n"
      + "        _lastChangedAt\n"
      + "        createdAt\n"
      + "        updatedAt\n"
      + "      }\n"
      + "      nextToken\n"
      + "      startedAt\n"
      + "    }\n"
      + "    HorseVideos {\n"
      + "      __typename\n"
      + "      items {\n"
      + "        __typename\n"
      + "        id\n"
      + "        user_id\n"
      + "        image_hash\n"
      + "        size_in_bytes\n"
      + "        horse_id\n"
      + "        _version\n"
      + "        _deleted\n"
      + "        _lastChangedAt\n"
      + "        createdAt\n"
      + "        updatedAt\n"
      + "      }\n"
      + "      nextToken\n"
      + "      startedAt\n"
      + "    }\n"
      + "    Pedigree {\n"
      + "      __typename\n"
      + "      id\n"
      + "      user_id\n"
      + "      horse_id\n"
      + "      sire_horse_id\n"
      + "      dam_horse_id\n"
      + "      _version\n"
      + "      _deleted\n"
      + "      _lastChangedAt\n"
      + "      createdAt\n"
      + "      updatedAt\n"
      + "    }\n"
      + "    _version\n"
      + "    _deleted\n"
      + "    _lastChangedAt\n"
      + "    createdAt\n"
      + "    updatedAt\n"
      + "  }\n"
      + "}";

  /**
   * Holds the same text as OPERATION_DEFINITION, character for character, and is the constant that
   * queryDocument() returns. A change to the selection therefore has to be made here to reach
   * anything that asks this operation for its document, and keeping the two strings identical
   * avoids two diverging descriptions of one operation.
   */
  public static final String QUERY_DOCUMENT = "subscription OnCreateHorse {\n"
      + "  onCreateHorse {\n"
      + "    __typename\n"
      + "    id\n"
      + "    user_id\n"
      + "    horse_id\n"
      + "    name\n"
      + "    group_id\n"
      + "    description\n"
      + "    year_of_birth\n"
      + "    year_of_dead\n"
      + "    gender\n"
      + "    status\n"
      + "    color\n"
      + "    mark\n"
      + "    profile_image_id\n"
      + "    chip\n"
      + "    left_stamp_id\n"
      + "    right_stamp_id\n"
      + "    birth_district\n"
      + "    birth_province\n"
      + "    is_stallion\n"
      + "    Group {\n"
      + "      __typename\n"
      + "      id\n"
      + "      name\n"
      + "      description\n"
      + "      user_id\n"
      + "      _version\n"
      + "      _deleted\n"
      + "      _lastChangedAt\n"
      + "      createdAt\n"
      + "      updatedAt\n"
      + "    }\n"
      + "    StampImage {\n"
      + "      __typename\n"
      + "      id\n"
      + "      stamp_hash\n"
      + "      name\n"
      + "      is_default\n"
      + "      user_id\n"
      + "      _version\n"
      + "      _deleted\n"
      + "      _lastChangedAt\n"
      + "      createdAt\n"
      + "      updatedAt\n"
      + "    }\n"
      + "    HorseImages {\n"
      + "      __typename\n"
      + "      items {\n"
      + "        __typename\n"
      + "        id\n"
      + "        user_id\n"
      + "        image_hash\n"
      + "        size_in_bytes\n"
      + "        horse_id\n"
      + "        _version\n"
      + "        _deleted\n"
      + "        _lastChangedAt\n"
      + "        createdAt\n"
      + "        updatedAt\n"
      + "      }\n"
      + "      nextToken\n"
      + "      startedAt\n"
      + "    }\n"
      + "    Tags {\n"
      + "      __typename\n"
      + "      items {\n"
      + "        __typename\n"
      + "        id\n"
      + "        user_id\n"
      + "        tag\n"
      + "        horse_id\n"
      + "        _version\n"
      + "        _deleted\n"
      + "        _lastChangedAt\n"
      + "        createdAt\n"
      + "        updatedAt\n"
      + "      }\n"
      + "      nextToken\n"
      + "      startedAt\n"
      + "    }\n"
      + "    HorseVideos {\n"
      + "      __typename\n"
      + "      items {\n"
      + "        __typename\n"
      + "        id\n"
      + "        user_id\n"
      + "        image_hash\n"
      + "        size_in_bytes\n"
      + "        horse_id\n"
      + "        _version\n"
      + "        _deleted\n"
      + "        _lastChangedAt\n"
      + "        createdAt\n"
      + "        updatedAt\n"
      + "      }\n"
      + "      nextToken\n"
      + "      startedAt\n"
      + "    }\n"
      + "    Pedigree {\n"
      + "      __typename\n"
      + "      id\n"
      + "      user_id\n"
      + "      horse_id\n"
      + "      sire_horse_id\n"
      + "      dam_horse_id\n"
      + "      _version\n"
      + "      _deleted\n"
      + "      _lastChangedAt\n"
      + "      createdAt\n"
      + "      updatedAt\n"
      + "    }\n"
      + "    _version\n"
      + "    _deleted\n"
      + "    _lastChangedAt\n"
      + "    createdAt\n"
      + "    updatedAt\n"
      + "  }\n"
      + "}";

  /**
   * Single shared name object, returned by name(). Its value matches the name written after the
   * subscription keyword in both document strings, so a rename has to change the document strings
   * and this value together.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnCreateHorse";
    }
  };

  /**
   * Always the library's shared empty variables object, because the document declares no
   * variables. The field is final and set when the object is created, so variables() returns the
   * same object for every instance.
   */
  private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

  @Override
  public String operationId() {
    // Returns a fixed identifier string for this operation. Nothing in this class derives it from
    // QUERY_DOCUMENT at run time, so editing the document text leaves this value exactly as it is.
    return "476537dc22616377c121f71f79fc2064baa5c90ec6ed2b6a6056c01146e985d6";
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
    // Creates a fresh root mapper on every call. Data.Mapper and the nested mappers it constructs
    // hold only references to other mappers, never values taken from a response, so a new instance
    // per parse and a reused one build the same objects.
    return new Data.Mapper();
  }

  @Override
  public Data wrapData(Data data) {
    // Returns its argument unchanged. The wrapped type parameter is Data itself, so there is
    // nothing to convert, and a null argument comes back as null.
    return data;
  }

  @Override
  public OperationName name() {
    // Hands back the shared static OPERATION_NAME instead of allocating a new name object on each
    // call.
    return OPERATION_NAME;
  }

  /**
   * Entry point for constructing the operation. With no variables to collect, the builder has
   * nothing to configure before build() is called.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Package-private, so code outside this package obtains a Builder only through the static
     * builder() method.
     */
    Builder() {
    }

    /**
     * Each call returns a new, independent subscription object. All of them share the same static
     * document strings, the same name object and the same empty variables.
     */
    public OnCreateHorseSubscription build() {
      return new OnCreateHorseSubscription();
    }
  }

  /**
   * Root of each parsed event. It holds the single top-level onCreateHorse object, which is null
   * when the payload carries no value for that field.
   */
  public static class Data implements Operation.Data {
    /**
     * One entry describes the top-level field. The response name and field name are both
     * onCreateHorse, null means the field takes no arguments, true marks it optional so null is
     * accepted, and the empty condition list means no skip or include directive applies. The
     * mapper and the marshaller both address it as index 0.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("onCreateHorse", "onCreateHorse", null, true, Collections.<Condition>emptyList())
    };

    @Nullable
    final OnCreateHorse onCreateHorse;

    /**
     * Lazily built text form. It stays null until toString() first runs and is reused after that.
     * Because onCreateHorse is final, the cached text stays valid for the whole life of the
     * object.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Separate flag marking $hashCode as computed, so a hash that legitimately comes out as 0 is
     * still cached instead of being mistaken for a value not yet computed.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Stores the reference exactly as given, null included. No check is applied because the only
     * field is optional.
     */
    public Data(@Nullable OnCreateHorse onCreateHorse) {
      this.onCreateHorse = onCreateHorse;
    }

    @Nullable
    public OnCreateHorse onCreateHorse() {
      return this.onCreateHorse;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // The conditional calls onCreateHorse.marshaller() only for a non-null object. When the
          // object is null, the writer receives null for index 0, which mirrors the optional flag
          // in $responseFields.
          writer.writeObject($responseFields[0], onCreateHorse != null ? onCreateHorse.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // The first call builds and stores the string, and later calls return the stored one. String
      // concatenation prints a null field as null, so an empty event renders as
      // Data{onCreateHorse=null}. Two threads arriving together may each build it, but both build
      // equal strings from the same final field.
      if ($toString == null) {
        $toString = "Data{"
          + "onCreateHorse=" + onCreateHorse
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      // Identity shortcut: an object is always equal to itself, so no fields are compared.
      if (o == this) {
        return true;
      }
      // Any Data instance is compared by its onCreateHorse field, including a subclass instance,
      // since the class is not final. Anything else, null included, falls through to false.
      if (o instanceof Data) {
        Data that = (Data) o;
        // Null-aware comparison. Two null fields count as equal, a null and a non-null field never
        // do, and two non-null fields defer to OnCreateHorse.equals, which compares all 31 of its
        // fields.
        return ((this.onCreateHorse == null) ? (that.onCreateHorse == null) : this.onCreateHorse.equals(that.onCreateHorse));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed on the first call and cached. The value starts at 1 and is multiplied by 1000003
      // before the field is mixed in. A null onCreateHorse gives 1 × 1000003 = 1000003, XOR 0, so
      // the hash is 1000003. A non-null object XORs its own hash into 1000003 instead.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (onCreateHorse == null) ? 0 : onCreateHorse.hashCode();
        // The hash is stored before the flag is raised. Both fields are volatile, so under Java's
        // memory model a thread that reads the flag as true also sees the stored hash and never a
        // stale 0.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Parses the response root. It reads index 0 as an object and delegates that object's contents
     * to the single OnCreateHorse.Mapper held by this mapper.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every read, because it keeps no state between
       * calls.
       */
      final OnCreateHorse.Mapper onCreateHorseFieldMapper = new OnCreateHorse.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject gives the callback a reader for the nested object's fields, and the callback
        // simply forwards that reader to the held mapper. The field is optional, so the result may
        // be null, and it is passed to the Data constructor unchanged.
        final OnCreateHorse onCreateHorse = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnCreateHorse>() {
          @Override
          public OnCreateHorse read(ResponseReader reader) {
            return onCreateHorseFieldMapper.map(reader);
          }
        });
        return new Data(onCreateHorse);
      }
    }
  }

  /**
   * Immutable snapshot of one horse record as delivered by the subscription. It holds scalar
   * attributes, six optional nested objects, and the trailing fields _version, _deleted,
   * _lastChangedAt, createdAt and updatedAt.
   */
  public static class OnCreateHorse {
    /**
     * Thirty-one descriptors, indexed 0 to 30, in the same order as the selection in the document.
     * The mapper, the marshaller and every index literal in them depend on this order: inserting
     * an entry shifts every later index, so each numbered read and write after it must be
     * renumbered too. The boolean argument is the optional flag. Entries marked false map to
     * primitives or to references checked in the constructor, and entries marked true map to
     * fields that may hold null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<Condition>emptyList()),
      ResponseField.forInt("user_id", "user_id", null, false, Collections.<Condition>emptyList()),
      ResponseField.forInt("horse_id", "horse_id", null, false, Collections.<Condition>emptyList()),
      ResponseField.forString("name", "name", null, false, Collections.<Condition>emptyList()),
      ResponseField.forInt("group_id", "group_id", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("description", "description", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("year_of_birth", "year_of_birth", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("year_of_dead", "year_of_dead", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("gender", "gender", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("status", "status", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("color", "color", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("mark", "mark", null, true, Collections.<Condition>emptyList()),
      ResponseField.forInt("profile_image_id", "profile_image_id", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("chip", "chip", null, true, Collections.<Condition>emptyList()),
      ResponseField.forInt("left_stamp_id", "left_stamp_id", null, true, Collections.<Condition>emptyList()),
      ResponseField.forInt("right_stamp_id", "right_stamp_id", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("birth_district", "birth_district", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("birth_province", "birth_province", null, true, Collections.<Condition>emptyList()),
      ResponseField.forBoolean("is_stallion", "is_stallion", null, true, Collections.<Condition>emptyList()),
      ResponseField.forObject("Group", "Group", null, true, Collections.<Condition>emptyList()),
      ResponseField.forObject("StampImage", "StampImage", null, true, Collections.<Condition>emptyList()),
      ResponseField.forObject("HorseImages", "HorseImages", null, true, Collections.<Condition>emptyList()),
      ResponseField.forObject("Tags", "Tags", null, true, Collections.<Condition>emptyList()),
      ResponseField.forObject("HorseVideos", "HorseVideos", null, true, Collections.<Condition>emptyList()),
      ResponseField.forObject("Pedigree", "Pedigree", null, true, Collections.<Condition>emptyList()),
      ResponseField.forInt("_version", "_version", null, false, Collections.<Condition>emptyList()),
      ResponseField.forBoolean("_deleted", "_deleted", null, true, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("_lastChangedAt", "_lastChangedAt", null, false, CustomType.AWSTIMESTAMP, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.AWSDATETIME, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, false, CustomType.AWSDATETIME, Collections.<Condition>emptyList())
    };

    /**
     * Required GraphQL type name, read first at index 0. The constructor requires it, and equals
     * and hashCode dereference it directly without a null test.
     */
    @Nonnull
    final String __typename;

    /**
     * Read through the CustomType.ID adapter but held as a String. It is required, so equals
     * compares it without a null test.
     */
    @Nonnull
    final String id;

    /**
     * Primitive because its descriptor is not optional. The mapper unboxes the reader's value
     * straight into this int.
     */
    final int user_id;

    final int horse_id;

    @Nonnull
    final String name;

    /**
     * Boxed Integer because the entry at index 5 is optional. Null means the response carried no
     * value, which is distinct from a group_id of 0.
     */
    @Nullable
    final Integer group_id;

    @Nullable
    final String description;

    /**
     * Kept as the text the response carried. Nothing here parses it into a number, so equality on
     * it is plain string equality, and the same holds for year_of_dead.
     */
    @Nullable
    final String year_of_birth;

    @Nullable
    final String year_of_dead;

    @Nullable
    final String gender;

    @Nullable
    final String status;

    @Nullable
    final String color;

    @Nullable
    final String mark;

    @Nullable
    final Integer profile_image_id;

    @Nullable
    final String chip;

    @Nullable
    final Integer left_stamp_id;

    @Nullable
    final Integer right_stamp_id;

    @Nullable
    final String birth_district;

    @Nullable
    final String birth_province;

    /**
     * Boxed Boolean with three states: true, false, or null when the response carried no value.
     */
    @Nullable
    final Boolean is_stallion;

    /**
     * This field shares its simple name with the nested Group class and with the accessor below.
     * Java tells the three apart by context: in a type position Group names the class, and in an
     * ambiguous expression position the field is chosen first.
     */
    @Nullable
    final Group Group;

    @Nullable
    final StampImage StampImage;

    @Nullable
    final HorseImages HorseImages;

    @Nullable
    final Tags Tags;

    @Nullable
    final HorseVideos HorseVideos;

    @Nullable
    final Pedigree Pedigree;

    /**
     * Required, hence a primitive int. equals compares it with == and hashCode XORs it in
     * directly.
     */
    final int _version;

    @Nullable
    final Boolean _deleted;

    /**
     * Declared through the CustomType.AWSTIMESTAMP descriptor at index 28 and held as a primitive
     * long, since that entry is not optional.
     */
    final long _lastChangedAt;

    /**
     * Declared with CustomType.AWSDATETIME but stored in text form. No date parsing happens in
     * this class, so two equal instants written in different text forms compare as unequal
     * strings.
     */
    @Nonnull
    final String createdAt;

    @Nonnull
    final String updatedAt;

    /**
     * Caches for toString and hashCode. All three fields are volatile, so a value stored by one
     * thread becomes visible to other threads, and the hash is stored before its flag is set, as
     * in Data.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * The parameter order must match the single call in Mapper.map exactly. Many neighbouring
     * parameters share a type, such as the run of Strings from gender to mark, so a swap would
     * still compile and store values such as color and mark in each other's fields.
     */
    public OnCreateHorse(@Nonnull String __typename, @Nonnull String id, int user_id, int horse_id,
        @Nonnull String name, @Nullable Integer group_id, @Nullable String description,
        @Nullable String year_of_birth, @Nullable String year_of_dead, @Nullable String gender,
        @Nullable String status, @Nullable String color, @Nullable String mark,
        @Nullable Integer profile_image_id, @Nullable String chip, @Nullable Integer left_stamp_id,
        @Nullable Integer right_stamp_id, @Nullable String birth_district,
        @Nullable String birth_province, @Nullable Boolean is_stallion, @Nullable Group Group,
        @Nullable StampImage StampImage, @Nullable HorseImages HorseImages, @Nullable Tags Tags,
        @Nullable HorseVideos HorseVideos, @Nullable Pedigree Pedigree, int _version,
        @Nullable Boolean _deleted, long _lastChangedAt, @Nonnull String createdAt,
        @Nonnull String updatedAt) {
      // Only the five non-optional references pass through Utils.checkNotNull: __typename, id,
      // name, createdAt and updatedAt. What it returns is what gets stored, and equals and
      // hashCode later use these five without any null test.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.user_id = user_id;
      this.horse_id = horse_id;
      this.name = Utils.checkNotNull(name, "name == null");
      // Optional fields from here on are stored as given, null included. Their null handling
      // happens in equals, in hashCode and in the marshaller instead.
      this.group_id = group_id;
      this.description = description;
      this.year_of_birth = year_of_birth;
      this.year_of_dead = year_of_dead;
      this.gender = gender;
      this.status = status;
      this.color = color;
      this.mark = mark;
      this.profile_image_id = profile_image_id;
      this.chip = chip;
      this.left_stamp_id = left_stamp_id;
      this.right_stamp_id = right_stamp_id;
      this.birth_district = birth_district;
      this.birth_province = birth_province;
      this.is_stallion = is_stallion;
      this.Group = Group;
      this.StampImage = StampImage;
      this.HorseImages = HorseImages;
      this.Tags = Tags;
      this.HorseVideos = HorseVideos;
      this.Pedigree = Pedigree;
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

    @Nonnull
    public String name() {
      return this.name;
    }

    @Nullable
    public Integer group_id() {
      return this.group_id;
    }

    @Nullable
    public String description() {
      return this.description;
    }

    @Nullable
    public String year_of_birth() {
      return this.year_of_birth;
    }

    @Nullable
    public String year_of_dead() {
      return this.year_of_dead;
    }

    @Nullable
    public String gender() {
      return this.gender;
    }

    @Nullable
    public String status() {
      return this.status;
    }

    @Nullable
    public String color() {
      return this.color;
    }

    @Nullable
    public String mark() {
      return this.mark;
    }

    @Nullable
    public Integer profile_image_id() {
      return this.profile_image_id;
    }

    @Nullable
    public String chip() {
      return this.chip;
    }

    @Nullable
    public Integer left_stamp_id() {
      return this.left_stamp_id;
    }

    @Nullable
    public Integer right_stamp_id() {
      return this.right_stamp_id;
    }

    @Nullable
    public String birth_district() {
      return this.birth_district;
    }

    @Nullable
    public String birth_province() {
      return this.birth_province;
    }

    @Nullable
    public Boolean is_stallion() {
      return this.is_stallion;
    }

    @Nullable
    public Group Group() {
      return this.Group;
    }

    @Nullable
    public StampImage StampImage() {
      return this.StampImage;
    }

    @Nullable
    public HorseImages HorseImages() {
      return this.HorseImages;
    }

    @Nullable
    public Tags Tags() {
      return this.Tags;
    }

    @Nullable
    public HorseVideos HorseVideos() {
      return this.HorseVideos;
    }

    @Nullable
    public Pedigree Pedigree() {
      return this.Pedigree;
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

    /**
     * The time of creation in ISO 8601 format
     */
    @Nonnull
    public String createdAt() {
      return this.createdAt;
    }

    @Nonnull
    public String updatedAt() {
      return this.updatedAt;
    }

    /**
     * Returns a new marshaller that writes all 31 fields in descriptor order. Each write uses the
     * same index as the matching read in Mapper.map, so every value goes back out under the
     * descriptor it was read with.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // writeCustom takes a CustomTypeField, but the array is typed as plain ResponseField, so
          // the cast is needed. It holds because index 1 was built with forCustomType.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeInt($responseFields[2], user_id);
          writer.writeInt($responseFields[3], horse_id);
          writer.writeString($responseFields[4], name);
          // group_id is a nullable Integer. writeInt receives the boxed value, so a null here is
          // passed on as a null field rather than being unboxed.
          writer.writeInt($responseFields[5], group_id);
          writer.writeString($responseFields[6], description);
          writer.writeString($responseFields[7], year_of_birth);
          writer.writeString($responseFields[8], year_of_dead);
          writer.writeString($responseFields[9], gender);
          writer.writeString($responseFields[10], status);
          writer.writeString($responseFields[11], color);
          writer.writeString($responseFields[12], mark);
          writer.writeInt($responseFields[13], profile_image_id);
          writer.writeString($responseFields[14], chip);
          writer.writeInt($responseFields[15], left_stamp_id);
          writer.writeInt($responseFields[16], right_stamp_id);
          writer.writeString($responseFields[17], birth_district);
          writer.writeString($responseFields[18], birth_province);
          writer.writeBoolean($responseFields[19], is_stallion);
          // Here Group is an expression, so Java resolves it to this object's field and not to the
          // nested class, and the same holds for the five nested-object writes below. Each nested
          // object is written by its own class's marshaller, or written as null when it is absent.
          writer.writeObject($responseFields[20], Group != null ? Group.marshaller() : null);
          writer.writeObject($responseFields[21], StampImage != null ? StampImage.marshaller() : null);
          writer.writeObject($responseFields[22], HorseImages != null ? HorseImages.marshaller() : null);
          writer.writeObject($responseFields[23], Tags != null ? Tags.marshaller() : null);
          writer.writeObject($responseFields[24], HorseVideos != null ? HorseVideos.marshaller() : null);
          writer.writeObject($responseFields[25], Pedigree != null ? Pedigree.marshaller() : null);
          writer.writeInt($responseFields[26], _version);
          writer.writeBoolean($responseFields[27], _deleted);
          // The primitive long is boxed for writeCustom. It always has a value because the field
          // is required.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[28], _lastChangedAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[29], createdAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[30], updatedAt);
        }
      };
    }

    @Override
    public String toString() {
      // Built once from every field, where nested objects contribute through their own toString,
      // and the cached string is returned after that. The three list wrappers print their items
      // through List.toString, which in turn calls each element's toString.
      if ($toString == null) {
        $toString = "OnCreateHorse{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "user_id=" + user_id + ", "
          + "horse_id=" + horse_id + ", "
          + "name=" + name + ", "
          + "group_id=" + group_id + ", "
          + "description=" + description + ", "
          + "year_of_birth=" + year_of_birth + ", "
          + "year_of_dead=" + year_of_dead + ", "
          + "gender=" + gender + ", "
          + "status=" + status + ", "
          + "color=" + color + ", "
          + "mark=" + mark + ", "
          + "profile_image_id=" + profile_image_id + ", "
          + "chip=" + chip + ", "
          + "left_stamp_id=" + left_stamp_id + ", "
          + "right_stamp_id=" + right_stamp_id + ", "
          + "birth_district=" + birth_district + ", "
          + "birth_province=" + birth_province + ", "
          + "is_stallion=" + is_stallion + ", "
          + "Group=" + Group + ", "
          + "StampImage=" + StampImage + ", "
          + "HorseImages=" + HorseImages + ", "
          + "Tags=" + Tags + ", "
          + "HorseVideos=" + HorseVideos + ", "
          + "Pedigree=" + Pedigree + ", "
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
      if (o instanceof OnCreateHorse) {
        OnCreateHorse that = (OnCreateHorse) o;
        // Fields are compared in declaration order, and the && chain stops at the first
        // difference. Required references and primitives are compared directly, while each
        // optional field uses the null-aware form. For example, a horse with color null and one
        // with color "" are unequal.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && this.user_id == that.user_id
         && this.horse_id == that.horse_id
         && this.name.equals(that.name)
         && ((this.group_id == null) ? (that.group_id == null) : this.group_id.equals(that.group_id))
         && ((this.description == null) ? (that.description == null) : this.description.equals(that.description))
         && ((this.year_of_birth == null) ? (that.year_of_birth == null) : this.year_of_birth.equals(that.year_of_birth))
         && ((this.year_of_dead == null) ? (that.year_of_dead == null) : this.year_of_dead.equals(that.year_of_dead))
         && ((this.gender == null) ? (that.gender == null) : this.gender.equals(that.gender))
         && ((this.status == null) ? (that.status == null) : this.status.equals(that.status))
         && ((this.color == null) ? (that.color == null) : this.color.equals(that.color))
         && ((this.mark == null) ? (that.mark == null) : this.mark.equals(that.mark))
         && ((this.profile_image_id == null) ? (that.profile_image_id == null) : this.profile_image_id.equals(that.profile_image_id))
         && ((this.chip == null) ? (that.chip == null) : this.chip.equals(that.chip))
         && ((this.left_stamp_id == null) ? (that.left_stamp_id == null) : this.left_stamp_id.equals(that.left_stamp_id))
         && ((this.right_stamp_id == null) ? (that.right_stamp_id == null) : this.right_stamp_id.equals(that.right_stamp_id))
         && ((this.birth_district == null) ? (that.birth_district == null) : this.birth_district.equals(that.birth_district))
         && ((this.birth_province == null) ? (that.birth_province == null) : this.birth_province.equals(that.birth_province))
         && ((this.is_stallion == null) ? (that.is_stallion == null) : this.is_stallion.equals(that.is_stallion))
         && ((this.Group == null) ? (that.Group == null) : this.Group.equals(that.Group))
         && ((this.StampImage == null) ? (that.StampImage == null) : this.StampImage.equals(that.StampImage))
         && ((this.HorseImages == null) ? (that.HorseImages == null) : this.HorseImages.equals(that.HorseImages))
         && ((this.Tags == null) ? (that.Tags == null) : this.Tags.equals(that.Tags))
         && ((this.HorseVideos == null) ? (that.HorseVideos == null) : this.HorseVideos.equals(that.HorseVideos))
         && ((this.Pedigree == null) ? (that.Pedigree == null) : this.Pedigree.equals(that.Pedigree))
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
      // Mixes all 31 fields in order: multiply the running value by 1000003, then XOR in the
      // field's contribution, which is 0 for a null optional field. int multiplication wraps in
      // Java, so if h were still 1000003 after the first XOR, the next multiply gives
      // 1000006000009, which wraps to -721379959 before the XOR.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        // Primitive ints are XORed in as their own value. A user_id of 5, binary 101, flips bits 0
        // and 2 of h.
        h ^= user_id;
        h *= 1000003;
        h ^= horse_id;
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= (group_id == null) ? 0 : group_id.hashCode();
        h *= 1000003;
        h ^= (description == null) ? 0 : description.hashCode();
        h *= 1000003;
        h ^= (year_of_birth == null) ? 0 : year_of_birth.hashCode();
        h *= 1000003;
        h ^= (year_of_dead == null) ? 0 : year_of_dead.hashCode();
        h *= 1000003;
        h ^= (gender == null) ? 0 : gender.hashCode();
        h *= 1000003;
        h ^= (status == null) ? 0 : status.hashCode();
        h *= 1000003;
        h ^= (color == null) ? 0 : color.hashCode();
        h *= 1000003;
        h ^= (mark == null) ? 0 : mark.hashCode();
        h *= 1000003;
        h ^= (profile_image_id == null) ? 0 : profile_image_id.hashCode();
        h *= 1000003;
        h ^= (chip == null) ? 0 : chip.hashCode();
        h *= 1000003;
        h ^= (left_stamp_id == null) ? 0 : left_stamp_id.hashCode();
        h *= 1000003;
        h ^= (right_stamp_id == null) ? 0 : right_stamp_id.hashCode();
        h *= 1000003;
        h ^= (birth_district == null) ? 0 : birth_district.hashCode();
        h *= 1000003;
        h ^= (birth_province == null) ? 0 : birth_province.hashCode();
        h *= 1000003;
        h ^= (is_stallion == null) ? 0 : is_stallion.hashCode();
        h *= 1000003;
        h ^= (Group == null) ? 0 : Group.hashCode();
        h *= 1000003;
        h ^= (StampImage == null) ? 0 : StampImage.hashCode();
        h *= 1000003;
        h ^= (HorseImages == null) ? 0 : HorseImages.hashCode();
        h *= 1000003;
        h ^= (Tags == null) ? 0 : Tags.hashCode();
        h *= 1000003;
        h ^= (HorseVideos == null) ? 0 : HorseVideos.hashCode();
        h *= 1000003;
        h ^= (Pedigree == null) ? 0 : Pedigree.hashCode();
        h *= 1000003;
        h ^= _version;
        h *= 1000003;
        h ^= (_deleted == null) ? 0 : _deleted.hashCode();
        h *= 1000003;
        // The compound ^= with a long operand narrows the result back to int, so only the low 32
        // bits of _lastChangedAt affect h. A value of 4294967297 mixes in the same way as 1, while
        // equals still compares the full long.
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
     * Holds one mapper for each of the six nested object fields. They are created together with
     * this Mapper and reused for every horse it parses.
     */
    public static final class Mapper implements ResponseFieldMapper<OnCreateHorse> {
      final Group.Mapper groupFieldMapper = new Group.Mapper();

      final StampImage.Mapper stampImageFieldMapper = new StampImage.Mapper();

      final HorseImages.Mapper horseImagesFieldMapper = new HorseImages.Mapper();

      final Tags.Mapper tagsFieldMapper = new Tags.Mapper();

      final HorseVideos.Mapper horseVideosFieldMapper = new HorseVideos.Mapper();

      final Pedigree.Mapper pedigreeFieldMapper = new Pedigree.Mapper();

      @Override
      public OnCreateHorse map(ResponseReader reader) {
        // Reads each descriptor by its fixed index, in the order the constructor expects, then
        // builds the object in a single call at the end.
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        // Required numeric entries are assigned to primitives, so the boxed value from readInt is
        // unboxed here. A null from the reader would raise NullPointerException at this point
        // rather than in the constructor.
        final int user_id = reader.readInt($responseFields[2]);
        final int horse_id = reader.readInt($responseFields[3]);
        final String name = reader.readString($responseFields[4]);
        // Optional numeric entries stay boxed, so an absent value arrives as null and is kept as
        // null.
        final Integer group_id = reader.readInt($responseFields[5]);
        final String description = reader.readString($responseFields[6]);
        final String year_of_birth = reader.readString($responseFields[7]);
        final String year_of_dead = reader.readString($responseFields[8]);
        final String gender = reader.readString($responseFields[9]);
        final String status = reader.readString($responseFields[10]);
        final String color = reader.readString($responseFields[11]);
        final String mark = reader.readString($responseFields[12]);
        final Integer profile_image_id = reader.readInt($responseFields[13]);
        final String chip = reader.readString($responseFields[14]);
        final Integer left_stamp_id = reader.readInt($responseFields[15]);
        final Integer right_stamp_id = reader.readInt($responseFields[16]);
        final String birth_district = reader.readString($responseFields[17]);
        final String birth_province = reader.readString($responseFields[18]);
        final Boolean is_stallion = reader.readBoolean($responseFields[19]);
        // readObject gives the anonymous callback a reader for the nested Group fields, and the
        // callback forwards it to the shared groupFieldMapper. Inside the callback, Group in type
        // positions still names the nested class, even though a local variable of the same name is
        // being declared. The five nested reads below follow the same pattern with their own
        // mappers.
        final Group Group = reader.readObject($responseFields[20], new ResponseReader.ObjectReader<Group>() {
          @Override
          public Group read(ResponseReader reader) {
            return groupFieldMapper.map(reader);
          }
        });
        final StampImage StampImage = reader.readObject($responseFields[21], new ResponseReader.ObjectReader<StampImage>() {
          @Override
          public StampImage read(ResponseReader reader) {
            return stampImageFieldMapper.map(reader);
          }
        });
        final HorseImages HorseImages = reader.readObject($responseFields[22], new ResponseReader.ObjectReader<HorseImages>() {
          @Override
          public HorseImages read(ResponseReader reader) {
            return horseImagesFieldMapper.map(reader);
          }
        });
        final Tags Tags = reader.readObject($responseFields[23], new ResponseReader.ObjectReader<Tags>() {
          @Override
          public Tags read(ResponseReader reader) {
            return tagsFieldMapper.map(reader);
          }
        });
        final HorseVideos HorseVideos = reader.readObject($responseFields[24], new ResponseReader.ObjectReader<HorseVideos>() {
          @Override
          public HorseVideos read(ResponseReader reader) {
            return horseVideosFieldMapper.map(reader);
          }
        });
        final Pedigree Pedigree = reader.readObject($responseFields[25], new ResponseReader.ObjectReader<Pedigree>() {
          @Override
          public Pedigree read(ResponseReader reader) {
            return pedigreeFieldMapper.map(reader);
          }
        });
        final int _version = reader.readInt($responseFields[26]);
        final Boolean _deleted = reader.readBoolean($responseFields[27]);
        // The generic custom-type read returns a Long by inference, and assigning it to a long
        // unboxes it to match the required descriptor at index 28.
        final long _lastChangedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[28]);
        final String createdAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[29]);
        final String updatedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[30]);
        // Arguments appear in exactly the constructor's parameter order. Any change to the
        // descriptor list has to be mirrored in the locals above, in this call, the constructor,
        // the accessors, the marshaller, toString, equals and hashCode.
        return new OnCreateHorse(__typename, id, user_id, horse_id, name, group_id, description, year_of_birth, year_of_dead, gender, status, color, mark, profile_image_id, chip, left_stamp_id, right_stamp_id, birth_district, birth_province, is_stallion, Group, StampImage, HorseImages, Tags, HorseVideos, Pedigree, _version, _deleted, _lastChangedAt, createdAt, updatedAt);
      }
    }
  }

  /**
   * A horse's group
   */
  public static class Group {
    /**
     * Ten descriptors, indices 0 to 9. Only description and _deleted are optional; the other
     * references and the numeric fields are required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<Condition>emptyList()),
      ResponseField.forString("name", "name", null, false, Collections.<Condition>emptyList()),
      ResponseField.forString("description", "description", null, true, Collections.<Condition>emptyList()),
      ResponseField.forInt("user_id", "user_id", null, false, Collections.<Condition>emptyList()),
      ResponseField.forInt("_version", "_version", null, false, Collections.<Condition>emptyList()),
      ResponseField.forBoolean("_deleted", "_deleted", null, true, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("_lastChangedAt", "_lastChangedAt", null, false, CustomType.AWSTIMESTAMP, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.AWSDATETIME, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, false, CustomType.AWSDATETIME, Collections.<Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String id;

    @Nonnull
    final String name;

    /**
     * Optional text. Null and the empty string remain distinct values in both equals and hashCode.
     */
    @Nullable
    final String description;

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
     * The argument order is fixed by the single call in Mapper.map. The four String parameters at
     * the front are easy to swap without a compile error.
     */
    public Group(@Nonnull String __typename, @Nonnull String id, @Nonnull String name,
        @Nullable String description, int user_id, int _version, @Nullable Boolean _deleted,
        long _lastChangedAt, @Nonnull String createdAt, @Nonnull String updatedAt) {
      // Five references are required: __typename, id, name, createdAt and updatedAt pass through
      // Utils.checkNotNull, while description and _deleted are stored as given.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.name = Utils.checkNotNull(name, "name == null");
      this.description = description;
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
    public String name() {
      return this.name;
    }

    @Nullable
    public String description() {
      return this.description;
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

    /**
     * The time of creation in ISO 8601 format
     */
    @Nonnull
    public String createdAt() {
      return this.createdAt;
    }

    @Nonnull
    public String updatedAt() {
      return this.updatedAt;
    }

    /**
     * Writes the ten fields by the same indices Mapper.map reads them with. id, _lastChangedAt,
     * createdAt and updatedAt go through writeCustom because their descriptors are custom-type
     * fields.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], name);
          writer.writeString($responseFields[3], description);
          writer.writeInt($responseFields[4], user_id);
          writer.writeInt($responseFields[5], _version);
          writer.writeBoolean($responseFields[6], _deleted);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[7], _lastChangedAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[8], createdAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[9], updatedAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Cached text of all ten fields, built on the first call only. A null description prints
        // as null.
        $toString = "Group{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "name=" + name + ", "
          + "description=" + description + ", "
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
      if (o instanceof Group) {
        Group that = (Group) o;
        // Two groups that are identical except for description, null in one and "" in the other,
        // are unequal, because the null branch requires the other side to be null too. Primitive
        // fields are compared with ==.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && this.name.equals(that.name)
         && ((this.description == null) ? (that.description == null) : this.description.equals(that.description))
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
      // Same scheme as OnCreateHorse: ten multiply-by-1000003-then-XOR steps in declaration order.
      // A null description or _deleted contributes 0, so equal groups always produce equal hashes.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= (description == null) ? 0 : description.hashCode();
        h *= 1000003;
        h ^= user_id;
        h *= 1000003;
        h ^= _version;
        h *= 1000003;
        h ^= (_deleted == null) ? 0 : _deleted.hashCode();
        h *= 1000003;
        // As in OnCreateHorse, the compound assignment narrows the long, so the high 32 bits of
        // _lastChangedAt never reach the hash.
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
     * Leaf mapper. Group has no nested objects, so this mapper needs no child mappers and reads
     * its ten scalars directly.
     */
    public static final class Mapper implements ResponseFieldMapper<Group> {
      @Override
      public Group map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String name = reader.readString($responseFields[2]);
        final String description = reader.readString($responseFields[3]);
        final int user_id = reader.readInt($responseFields[4]);
        final int _version = reader.readInt($responseFields[5]);
        final Boolean _deleted = reader.readBoolean($responseFields[6]);
        // The inferred Long from the custom-type read is unboxed into the primitive, matching the
        // required descriptor at index 7.
        final long _lastChangedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[7]);
        final String createdAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[8]);
        final String updatedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[9]);
        return new Group(__typename, id, name, description, user_id, _version, _deleted, _lastChangedAt, createdAt, updatedAt);
      }
    }
  }

  /**
   * Immutable view of the StampImage object attached to a horse. OnCreateHorse.Mapper parses it
   * from index 21, and OnCreateHorse's marshaller writes it back through the marshaller below.
   */
  public static class StampImage {
    /**
     * Eleven descriptors, indices 0 to 10. stamp_hash and name are both required Strings, and
     * is_default and _deleted are the only optional entries.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<Condition>emptyList()),
      ResponseField.forString("stamp_hash", "stamp_hash", null, false, Collections.<Condition>emptyList()),
      ResponseField.forString("name", "name", null, false, Collections.<Condition>emptyList()),
      ResponseField.forBoolean("is_default", "is_default", null, true, Collections.<Condition>emptyList()),
      ResponseField.forInt("user_id", "user_id", null, false, Collections.<Condition>emptyList()),
      ResponseField.forInt("_version", "_version", null, false, Collections.<Condition>emptyList()),
      ResponseField.forBoolean("_deleted", "_deleted", null, true, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("_lastChangedAt", "_lastChangedAt", null, false, CustomType.AWSTIMESTAMP, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.AWSDATETIME, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, false, CustomType.AWSDATETIME, Collections.<Condition>emptyList())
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
     * Optional flag. Null, true and false are three distinct states in both equals and hashCode.
     */
    @Nullable
    final Boolean is_default;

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
     * The parameter order must follow the call in Mapper.map. stamp_hash and name are adjacent
     * required Strings, so swapping them compiles but would store each one in the other's field.
     */
    public StampImage(@Nonnull String __typename, @Nonnull String id, @Nonnull String stamp_hash,
        @Nonnull String name, @Nullable Boolean is_default, int user_id, int _version,
        @Nullable Boolean _deleted, long _lastChangedAt, @Nonnull String createdAt,
        @Nonnull String updatedAt) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      // stamp_hash joins the required references checked here, giving six in this class:
      // __typename, id, stamp_hash, name, createdAt and updatedAt.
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

    /**
     * The time of creation in ISO 8601 format
     */
    @Nonnull
    public String createdAt() {
      return this.createdAt;
    }

    @Nonnull
    public String updatedAt() {
      return this.updatedAt;
    }

    /**
     * Writes the eleven fields by their descriptor indices. is_default at index 4 and _deleted at
     * index 7 may be written as null.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], stamp_hash);
          writer.writeString($responseFields[3], name);
          writer.writeBoolean($responseFields[4], is_default);
          writer.writeInt($responseFields[5], user_id);
          writer.writeInt($responseFields[6], _version);
          writer.writeBoolean($responseFields[7], _deleted);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[8], _lastChangedAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[9], createdAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[10], updatedAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Cached on first use. The fields are listed in declaration order, the same order the
        // descriptors use.
        $toString = "StampImage{"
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
      if (o instanceof StampImage) {
        StampImage that = (StampImage) o;
        // Compares all eleven fields. Only is_default and _deleted use the null-aware form,
        // because the constructor has already ruled out null for the other references.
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
      // Eleven mixing steps in declaration order. Each required String contributes its hashCode,
      // and each nullable Boolean contributes its hashCode, or 0 when null.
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
     * Reads the eleven scalars by index and constructs the stamp in one step. Like Group, it has
     * no child mappers.
     */
    public static final class Mapper implements ResponseFieldMapper<StampImage> {
      @Override
      public StampImage map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String stamp_hash = reader.readString($responseFields[2]);
        final String name = reader.readString($responseFields[3]);
        final Boolean is_default = reader.readBoolean($responseFields[4]);
        final int user_id = reader.readInt($responseFields[5]);
        final int _version = reader.readInt($responseFields[6]);
        final Boolean _deleted = reader.readBoolean($responseFields[7]);
        final long _lastChangedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[8]);
        final String createdAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[9]);
        final String updatedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[10]);
        return new StampImage(__typename, id, stamp_hash, name, is_default, user_id, _version, _deleted, _lastChangedAt, createdAt, updatedAt);
      }
    }
  }

  /**
   * Wrapper around the list selected under HorseImages. It holds an optional list of Item elements
   * plus two optional scalar fields, and only __typename is required.
   */
  public static class HorseImages {
    /**
     * Four descriptors. items is a list entry, so the mapper and marshaller use readList and
     * writeList with per-element callbacks. startedAt is an optional custom-type timestamp.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forList("items", "items", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("nextToken", "nextToken", null, true, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("startedAt", "startedAt", null, true, CustomType.AWSTIMESTAMP, Collections.<Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    /**
     * The constructor stores the caller's list reference itself, without copying it. Null means
     * the response had no list, while an empty list means a list with no elements.
     */
    @Nullable
    final List<Item> items;

    @Nullable
    final String nextToken;

    /**
     * Boxed Long because the startedAt descriptor is optional, unlike the primitive long used for
     * the required timestamps.
     */
    @Nullable
    final Long startedAt;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is checked; the other three arguments may all be null.
     */
    public HorseImages(@Nonnull String __typename, @Nullable List<Item> items,
        @Nullable String nextToken, @Nullable Long startedAt) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.items = items;
      this.nextToken = nextToken;
      this.startedAt = startedAt;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public List<Item> items() {
      return this.items;
    }

    @Nullable
    public String nextToken() {
      return this.nextToken;
    }

    @Nullable
    public Long startedAt() {
      return this.startedAt;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // writeList calls the callback once per list element and passes the element as Object.
          // The callback casts it to Item and lets that item's marshaller write its eleven fields.
          writer.writeList($responseFields[1], items, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              // The cast to Item matches the declared element type of items.
              listItemWriter.writeObject(((Item) value).marshaller());
            }
          });
          writer.writeString($responseFields[2], nextToken);
          // startedAt is written through writeCustom as the boxed Long, null included.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[3], startedAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Cached text. The items list renders through List.toString, which calls each Item's own
        // toString.
        $toString = "HorseImages{"
          + "__typename=" + __typename + ", "
          + "items=" + items + ", "
          + "nextToken=" + nextToken + ", "
          + "startedAt=" + startedAt
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof HorseImages) {
        HorseImages that = (HorseImages) o;
        // List equality follows the List contract: the same size and equal elements in the same
        // order. The same items in a different order therefore make two HorseImages unequal.
        return this.__typename.equals(that.__typename)
         && ((this.items == null) ? (that.items == null) : this.items.equals(that.items))
         && ((this.nextToken == null) ? (that.nextToken == null) : this.nextToken.equals(that.nextToken))
         && ((this.startedAt == null) ? (that.startedAt == null) : this.startedAt.equals(that.startedAt));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        // items.hashCode follows the List contract and combines every element's hash in order.
        // Each Item caches its own hash, so those element hashes are computed only once.
        h ^= (items == null) ? 0 : items.hashCode();
        h *= 1000003;
        h ^= (nextToken == null) ? 0 : nextToken.hashCode();
        h *= 1000003;
        h ^= (startedAt == null) ? 0 : startedAt.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<HorseImages> {
      /**
       * One Item mapper per HorseImages.Mapper, shared by every element of every list that this
       * mapper parses.
       */
      final Item.Mapper itemFieldMapper = new Item.Mapper();

      @Override
      public HorseImages map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readList invokes the outer callback once for each element. Each element is then read as
        // an object, and the shared Item mapper parses its fields.
        final List<Item> items = reader.readList($responseFields[1], new ResponseReader.ListReader<Item>() {
          @Override
          public Item read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Item>() {
              @Override
              public Item read(ResponseReader reader) {
                return itemFieldMapper.map(reader);
              }
            });
          }
        });
        final String nextToken = reader.readString($responseFields[2]);
        // readCustomType is generic, so the explicit (Long) cast fixes the result type. The value
        // stays boxed because startedAt is optional and may be null.
        final Long startedAt = (Long) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[3]);
        return new HorseImages(__typename, items, nextToken, startedAt);
      }
    }
  }

  /**
   * One element of the HorseImages.items list: an image record parsed from eleven fields.
   */
  public static class Item {
    /**
     * Eleven descriptors. Unlike on the horse itself, horse_id here is a CustomType.ID read into a
     * String. size_in_bytes is optional, unlike the field of the same name in Item2.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<Condition>emptyList()),
      ResponseField.forInt("user_id", "user_id", null, false, Collections.<Condition>emptyList()),
      ResponseField.forString("image_hash", "image_hash", null, false, Collections.<Condition>emptyList()),
      ResponseField.forInt("size_in_bytes", "size_in_bytes", null, true, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("horse_id", "horse_id", null, false, CustomType.ID, Collections.<Condition>emptyList()),
      ResponseField.forInt("_version", "_version", null, false, Collections.<Condition>emptyList()),
      ResponseField.forBoolean("_deleted", "_deleted", null, true, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("_lastChangedAt", "_lastChangedAt", null, false, CustomType.AWSTIMESTAMP, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.AWSDATETIME, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, false, CustomType.AWSDATETIME, Collections.<Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String id;

    final int user_id;

    @Nonnull
    final String image_hash;

    /**
     * Boxed Integer. It is null when the response had no size, which is distinct from a size of 0.
     */
    @Nullable
    final Integer size_in_bytes;

    /**
     * String form of an ID value, so it cannot be compared numerically with
     * OnCreateHorse.horse_id, which is an int.
     */
    @Nonnull
    final String horse_id;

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
     * The argument order must follow the call in Mapper.map. size_in_bytes is the only nullable
     * numeric parameter.
     */
    public Item(@Nonnull String __typename, @Nonnull String id, int user_id,
        @Nonnull String image_hash, @Nullable Integer size_in_bytes, @Nonnull String horse_id, int _version,
        @Nullable Boolean _deleted, long _lastChangedAt, @Nonnull String createdAt,
        @Nonnull String updatedAt) {
      // Six required references are checked: __typename, id, image_hash, horse_id, createdAt and
      // updatedAt.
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

    @Nullable
    public Integer size_in_bytes() {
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

    /**
     * The time of creation in ISO 8601 format
     */
    @Nonnull
    public String createdAt() {
      return this.createdAt;
    }

    @Nonnull
    public String updatedAt() {
      return this.updatedAt;
    }

    /**
     * Writes the eleven fields by index. horse_id goes through writeCustom at index 5 because its
     * descriptor is an ID custom type, and size_in_bytes at index 4 may be written as null.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeInt($responseFields[2], user_id);
          writer.writeString($responseFields[3], image_hash);
          writer.writeInt($responseFields[4], size_in_bytes);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[5], horse_id);
          writer.writeInt($responseFields[6], _version);
          writer.writeBoolean($responseFields[7], _deleted);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[8], _lastChangedAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[9], createdAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[10], updatedAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Cached on the first call. A missing size renders as size_in_bytes=null.
        $toString = "Item{"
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
      if (o instanceof Item) {
        Item that = (Item) o;
        // size_in_bytes and _deleted are the only fields compared with the null-aware form; all
        // other references were checked at construction.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && this.user_id == that.user_id
         && this.image_hash.equals(that.image_hash)
         && ((this.size_in_bytes == null) ? (that.size_in_bytes == null) : this.size_in_bytes.equals(that.size_in_bytes))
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
      // Eleven multiply-then-XOR steps. A null size_in_bytes contributes 0, exactly what an
      // Integer 0 contributes, so two items that differ only there share a hash, and only equals
      // tells them apart.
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
        h ^= (size_in_bytes == null) ? 0 : size_in_bytes.hashCode();
        h *= 1000003;
        h ^= horse_id.hashCode();
        h *= 1000003;
        h ^= _version;
        h *= 1000003;
        h ^= (_deleted == null) ? 0 : _deleted.hashCode();
        h *= 1000003;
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
     * Leaf mapper that reads the eleven scalars by index and builds one Item. It is the callback
     * target for each element of HorseImages.items.
     */
    public static final class Mapper implements ResponseFieldMapper<Item> {
      @Override
      public Item map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final int user_id = reader.readInt($responseFields[2]);
        final String image_hash = reader.readString($responseFields[3]);
        // Kept boxed, so an absent size stays null.
        final Integer size_in_bytes = reader.readInt($responseFields[4]);
        // Read through the ID adapter into a String, matching the custom-type descriptor at index
        // 5.
        final String horse_id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[5]);
        final int _version = reader.readInt($responseFields[6]);
        final Boolean _deleted = reader.readBoolean($responseFields[7]);
        final long _lastChangedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[8]);
        final String createdAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[9]);
        final String updatedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[10]);
        return new Item(__typename, id, user_id, image_hash, size_in_bytes, horse_id, _version, _deleted, _lastChangedAt, createdAt, updatedAt);
      }
    }
  }

  /**
   * Wrapper around the list selected under Tags. It has the same shape as HorseImages but holds
   * Item1 elements.
   */
  public static class Tags {
    /**
     * The same four descriptors as HorseImages: a required __typename, an optional items list, an
     * optional nextToken and an optional startedAt timestamp.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forList("items", "items", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("nextToken", "nextToken", null, true, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("startedAt", "startedAt", null, true, CustomType.AWSTIMESTAMP, Collections.<Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    /**
     * Stored as the caller's list reference. Null and an empty list are different states for
     * equals and hashCode.
     */
    @Nullable
    final List<Item1> items;

    @Nullable
    final String nextToken;

    @Nullable
    final Long startedAt;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Tags(@Nonnull String __typename, @Nullable List<Item1> items,
        @Nullable String nextToken, @Nullable Long startedAt) {
      // Only __typename is required, so a Tags object whose items, nextToken and startedAt are all
      // null is still constructed.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.items = items;
      this.nextToken = nextToken;
      this.startedAt = startedAt;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public List<Item1> items() {
      return this.items;
    }

    @Nullable
    public String nextToken() {
      return this.nextToken;
    }

    @Nullable
    public Long startedAt() {
      return this.startedAt;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Each list element arrives as Object and is cast to Item1, whose marshaller writes the
          // ten tag fields.
          writer.writeList($responseFields[1], items, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Item1) value).marshaller());
            }
          });
          writer.writeString($responseFields[2], nextToken);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[3], startedAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Built once. items prints through List.toString, and so through each Item1's cached text.
        $toString = "Tags{"
          + "__typename=" + __typename + ", "
          + "items=" + items + ", "
          + "nextToken=" + nextToken + ", "
          + "startedAt=" + startedAt
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Tags) {
        Tags that = (Tags) o;
        // Two Tags objects are equal only when their lists hold equal Item1 elements in the same
        // order and their other three fields match.
        return this.__typename.equals(that.__typename)
         && ((this.items == null) ? (that.items == null) : this.items.equals(that.items))
         && ((this.nextToken == null) ? (that.nextToken == null) : this.nextToken.equals(that.nextToken))
         && ((this.startedAt == null) ? (that.startedAt == null) : this.startedAt.equals(that.startedAt));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Four steps: __typename, then items, nextToken and startedAt. Each nullable field
        // contributes 0 when null.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (items == null) ? 0 : items.hashCode();
        h *= 1000003;
        h ^= (nextToken == null) ? 0 : nextToken.hashCode();
        h *= 1000003;
        h ^= (startedAt == null) ? 0 : startedAt.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Tags> {
      /**
       * A single Item1 mapper, reused for every element this mapper reads.
       */
      final Item1.Mapper item1FieldMapper = new Item1.Mapper();

      @Override
      public Tags map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The outer callback runs once per element, and its inner readObject hands the element's
        // fields to item1FieldMapper.
        final List<Item1> items = reader.readList($responseFields[1], new ResponseReader.ListReader<Item1>() {
          @Override
          public Item1 read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Item1>() {
              @Override
              public Item1 read(ResponseReader reader) {
                return item1FieldMapper.map(reader);
              }
            });
          }
        });
        final String nextToken = reader.readString($responseFields[2]);
        // The explicit cast pins the generic custom-type result to Long and leaves null for an
        // absent timestamp.
        final Long startedAt = (Long) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[3]);
        return new Tags(__typename, items, nextToken, startedAt);
      }
    }
  }

  /**
   * One element of Tags.items: a tag string with a horse_id, plus the same trailing _version,
   * _deleted, _lastChangedAt, createdAt and updatedAt fields as the other records.
   */
  public static class Item1 {
    /**
     * Ten descriptors, indices 0 to 9. tag is a required String, and horse_id is read as an ID
     * custom type, not as an Int.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<Condition>emptyList()),
      ResponseField.forInt("user_id", "user_id", null, false, Collections.<Condition>emptyList()),
      ResponseField.forString("tag", "tag", null, false, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("horse_id", "horse_id", null, false, CustomType.ID, Collections.<Condition>emptyList()),
      ResponseField.forInt("_version", "_version", null, false, Collections.<Condition>emptyList()),
      ResponseField.forBoolean("_deleted", "_deleted", null, true, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("_lastChangedAt", "_lastChangedAt", null, false, CustomType.AWSTIMESTAMP, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.AWSDATETIME, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, false, CustomType.AWSDATETIME, Collections.<Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String id;

    final int user_id;

    /**
     * Required text. It is checked at construction and compared with equals directly.
     */
    @Nonnull
    final String tag;

    @Nonnull
    final String horse_id;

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
     * The parameter order must match Mapper.map. tag and horse_id are adjacent Strings, so
     * swapping them still compiles.
     */
    public Item1(@Nonnull String __typename, @Nonnull String id, int user_id, @Nonnull String tag,
        @Nonnull String horse_id, int _version, @Nullable Boolean _deleted, long _lastChangedAt,
        @Nonnull String createdAt, @Nonnull String updatedAt) {
      // Six references are checked here: __typename, id, tag, horse_id, createdAt and updatedAt.
      // Only _deleted may be null.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.user_id = user_id;
      this.tag = Utils.checkNotNull(tag, "tag == null");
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
    public String tag() {
      return this.tag;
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

    /**
     * The time of creation in ISO 8601 format
     */
    @Nonnull
    public String createdAt() {
      return this.createdAt;
    }

    @Nonnull
    public String updatedAt() {
      return this.updatedAt;
    }

    /**
     * Writes the ten fields by index. horse_id sits at index 4 here, one earlier than in Item and
     * Item2, because this element type has no size_in_bytes field.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeInt($responseFields[2], user_id);
          writer.writeString($responseFields[3], tag);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[4], horse_id);
          writer.writeInt($responseFields[5], _version);
          writer.writeBoolean($responseFields[6], _deleted);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[7], _lastChangedAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[8], createdAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[9], updatedAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Cached text of all ten fields, in declaration order.
        $toString = "Item1{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "user_id=" + user_id + ", "
          + "tag=" + tag + ", "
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
      if (o instanceof Item1) {
        Item1 that = (Item1) o;
        // Only _deleted needs the null-aware comparison. Every other reference is non-null by
        // construction, and the ints are compared with ==.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && this.user_id == that.user_id
         && this.tag.equals(that.tag)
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
      // Ten mixing steps. Only _deleted can contribute 0 through the null branch.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= user_id;
        h *= 1000003;
        h ^= tag.hashCode();
        h *= 1000003;
        h ^= horse_id.hashCode();
        h *= 1000003;
        h ^= _version;
        h *= 1000003;
        h ^= (_deleted == null) ? 0 : _deleted.hashCode();
        h *= 1000003;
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

    public static final class Mapper implements ResponseFieldMapper<Item1> {
      @Override
      public Item1 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final int user_id = reader.readInt($responseFields[2]);
        final String tag = reader.readString($responseFields[3]);
        // Read through the ID adapter into a String, matching the descriptor at index 4.
        final String horse_id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[4]);
        final int _version = reader.readInt($responseFields[5]);
        final Boolean _deleted = reader.readBoolean($responseFields[6]);
        final long _lastChangedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[7]);
        final String createdAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[8]);
        final String updatedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[9]);
        return new Item1(__typename, id, user_id, tag, horse_id, _version, _deleted, _lastChangedAt, createdAt, updatedAt);
      }
    }
  }

  /**
   * Wrapper around the list selected under HorseVideos. It is shaped like HorseImages and Tags but
   * holds Item2 elements.
   */
  public static class HorseVideos {
    /**
     * The same four descriptors as the other list wrappers, so these three classes differ only in
     * their element type.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forList("items", "items", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("nextToken", "nextToken", null, true, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("startedAt", "startedAt", null, true, CustomType.AWSTIMESTAMP, Collections.<Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    /**
     * The caller's list is stored by reference. It is null when the response had no list.
     */
    @Nullable
    final List<Item2> items;

    @Nullable
    final String nextToken;

    @Nullable
    final Long startedAt;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename is required.
     */
    public HorseVideos(@Nonnull String __typename, @Nullable List<Item2> items,
        @Nullable String nextToken, @Nullable Long startedAt) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.items = items;
      this.nextToken = nextToken;
      this.startedAt = startedAt;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nullable
    public List<Item2> items() {
      return this.items;
    }

    @Nullable
    public String nextToken() {
      return this.nextToken;
    }

    @Nullable
    public Long startedAt() {
      return this.startedAt;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Each element is cast to Item2 and written through its marshaller, which includes the
          // required size_in_bytes value.
          writer.writeList($responseFields[1], items, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Item2) value).marshaller());
            }
          });
          writer.writeString($responseFields[2], nextToken);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[3], startedAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Built on the first call and reused after that.
        $toString = "HorseVideos{"
          + "__typename=" + __typename + ", "
          + "items=" + items + ", "
          + "nextToken=" + nextToken + ", "
          + "startedAt=" + startedAt
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof HorseVideos) {
        HorseVideos that = (HorseVideos) o;
        // List equality is element-wise and ordered, so identical videos listed in a different
        // order compare as unequal.
        return this.__typename.equals(that.__typename)
         && ((this.items == null) ? (that.items == null) : this.items.equals(that.items))
         && ((this.nextToken == null) ? (that.nextToken == null) : this.nextToken.equals(that.nextToken))
         && ((this.startedAt == null) ? (that.startedAt == null) : this.startedAt.equals(that.startedAt));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Four multiply-then-XOR steps, with 0 for each null optional field.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (items == null) ? 0 : items.hashCode();
        h *= 1000003;
        h ^= (nextToken == null) ? 0 : nextToken.hashCode();
        h *= 1000003;
        h ^= (startedAt == null) ? 0 : startedAt.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<HorseVideos> {
      /**
       * One Item2 mapper, reused for every element.
       */
      final Item2.Mapper item2FieldMapper = new Item2.Mapper();

      @Override
      public HorseVideos map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Per-element callback that reads each list entry as an object and delegates it to
        // item2FieldMapper.
        final List<Item2> items = reader.readList($responseFields[1], new ResponseReader.ListReader<Item2>() {
          @Override
          public Item2 read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Item2>() {
              @Override
              public Item2 read(ResponseReader reader) {
                return item2FieldMapper.map(reader);
              }
            });
          }
        });
        final String nextToken = reader.readString($responseFields[2]);
        // The cast fixes the generic custom-type read to Long; null survives for a missing
        // timestamp.
        final Long startedAt = (Long) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[3]);
        return new HorseVideos(__typename, items, nextToken, startedAt);
      }
    }
  }

  /**
   * Video that belong to an horse
   */
  public static class Item2 {
    /**
     * Eleven descriptors laid out like Item's, with one difference: size_in_bytes at index 4 is
     * required here, so it is read, stored, compared and hashed as a primitive int.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<Condition>emptyList()),
      ResponseField.forInt("user_id", "user_id", null, false, Collections.<Condition>emptyList()),
      ResponseField.forString("image_hash", "image_hash", null, false, Collections.<Condition>emptyList()),
      ResponseField.forInt("size_in_bytes", "size_in_bytes", null, false, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("horse_id", "horse_id", null, false, CustomType.ID, Collections.<Condition>emptyList()),
      ResponseField.forInt("_version", "_version", null, false, Collections.<Condition>emptyList()),
      ResponseField.forBoolean("_deleted", "_deleted", null, true, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("_lastChangedAt", "_lastChangedAt", null, false, CustomType.AWSTIMESTAMP, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.AWSDATETIME, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, false, CustomType.AWSDATETIME, Collections.<Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String id;

    final int user_id;

    @Nonnull
    final String image_hash;

    /**
     * Primitive int, because the descriptor at index 4 is not optional. An element without a size
     * cannot be represented by this class.
     */
    final int size_in_bytes;

    @Nonnull
    final String horse_id;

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
     * The parameter order matches Mapper.map. size_in_bytes is a plain int here, unlike the
     * Integer parameter of Item.
     */
    public Item2(@Nonnull String __typename, @Nonnull String id, int user_id,
        @Nonnull String image_hash, int size_in_bytes, @Nonnull String horse_id, int _version,
        @Nullable Boolean _deleted, long _lastChangedAt, @Nonnull String createdAt,
        @Nonnull String updatedAt) {
      // Six references are checked: __typename, id, image_hash, horse_id, createdAt and updatedAt.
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

    /**
     * The time of creation in ISO 8601 format
     */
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
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeInt($responseFields[2], user_id);
          writer.writeString($responseFields[3], image_hash);
          // The primitive is boxed for writeInt and is never null.
          writer.writeInt($responseFields[4], size_in_bytes);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[5], horse_id);
          writer.writeInt($responseFields[6], _version);
          writer.writeBoolean($responseFields[7], _deleted);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[8], _lastChangedAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[9], createdAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[10], updatedAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Cached once and reused.
        $toString = "Item2{"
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
      if (o instanceof Item2) {
        Item2 that = (Item2) o;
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
        // The int is XORed in directly. A size of 0 contributes 0, just as a null size does in
        // Item.
        h ^= size_in_bytes;
        h *= 1000003;
        h ^= horse_id.hashCode();
        h *= 1000003;
        h ^= _version;
        h *= 1000003;
        h ^= (_deleted == null) ? 0 : _deleted.hashCode();
        h *= 1000003;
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

    public static final class Mapper implements ResponseFieldMapper<Item2> {
      @Override
      public Item2 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final int user_id = reader.readInt($responseFields[2]);
        final String image_hash = reader.readString($responseFields[3]);
        // Unboxed into a primitive. A null from the reader for this required field would raise
        // NullPointerException here.
        final int size_in_bytes = reader.readInt($responseFields[4]);
        final String horse_id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[5]);
        final int _version = reader.readInt($responseFields[6]);
        final Boolean _deleted = reader.readBoolean($responseFields[7]);
        final long _lastChangedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[8]);
        final String createdAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[9]);
        final String updatedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[10]);
        return new Item2(__typename, id, user_id, image_hash, size_in_bytes, horse_id, _version, _deleted, _lastChangedAt, createdAt, updatedAt);
      }
    }
  }

  /**
   * Immutable view of the Pedigree object attached to a horse. It has required user_id and
   * horse_id ints and optional sire_horse_id and dam_horse_id values.
   */
  public static class Pedigree {
    /**
     * Eleven descriptors. Unlike in Item and Item1, horse_id here is a plain Int, as it is on
     * OnCreateHorse. The two optional ints at indices 4 and 5 are the only nullable numeric
     * fields.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<Condition>emptyList()),
      ResponseField.forInt("user_id", "user_id", null, false, Collections.<Condition>emptyList()),
      ResponseField.forInt("horse_id", "horse_id", null, false, Collections.<Condition>emptyList()),
      ResponseField.forInt("sire_horse_id", "sire_horse_id", null, true, Collections.<Condition>emptyList()),
      ResponseField.forInt("dam_horse_id", "dam_horse_id", null, true, Collections.<Condition>emptyList()),
      ResponseField.forInt("_version", "_version", null, false, Collections.<Condition>emptyList()),
      ResponseField.forBoolean("_deleted", "_deleted", null, true, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("_lastChangedAt", "_lastChangedAt", null, false, CustomType.AWSTIMESTAMP, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.AWSDATETIME, Collections.<Condition>emptyList()),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, false, CustomType.AWSDATETIME, Collections.<Condition>emptyList())
    };

    @Nonnull
    final String __typename;

    @Nonnull
    final String id;

    final int user_id;

    final int horse_id;

    /**
     * Boxed Integer. Null means no value was returned, which is distinct from an id of 0, and the
     * same holds for dam_horse_id.
     */
    @Nullable
    final Integer sire_horse_id;

    @Nullable
    final Integer dam_horse_id;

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
     * Four int-typed parameters come in a row: user_id, horse_id, sire_horse_id and dam_horse_id,
     * the last two boxed. Mapper.map must pass them in this exact order, since swapping them still
     * compiles.
     */
    public Pedigree(@Nonnull String __typename, @Nonnull String id, int user_id, int horse_id,
        @Nullable Integer sire_horse_id, @Nullable Integer dam_horse_id, int _version,
        @Nullable Boolean _deleted, long _lastChangedAt, @Nonnull String createdAt,
        @Nonnull String updatedAt) {
      // Four references are checked: __typename, id, createdAt and updatedAt.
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

    /**
     * The time of creation in ISO 8601 format
     */
    @Nonnull
    public String createdAt() {
      return this.createdAt;
    }

    @Nonnull
    public String updatedAt() {
      return this.updatedAt;
    }

    /**
     * Writes the eleven fields by index. Indices 4 and 5 may be written as null.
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
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[8], _lastChangedAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[9], createdAt);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[10], updatedAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Cached text. An absent sire or dam id prints as null.
        $toString = "Pedigree{"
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
      if (o instanceof Pedigree) {
        Pedigree that = (Pedigree) o;
        // Primitive ints are compared with ==, while the two optional ids and _deleted use the
        // null-aware form.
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
        // A null id contributes 0, the same as an Integer 0, so the two collide in the hash while
        // equals still tells them apart.
        h ^= (sire_horse_id == null) ? 0 : sire_horse_id.hashCode();
        h *= 1000003;
        h ^= (dam_horse_id == null) ? 0 : dam_horse_id.hashCode();
        h *= 1000003;
        h ^= _version;
        h *= 1000003;
        h ^= (_deleted == null) ? 0 : _deleted.hashCode();
        h *= 1000003;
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
     * Leaf mapper that reads the eleven scalars by index.
     */
    public static final class Mapper implements ResponseFieldMapper<Pedigree> {
      @Override
      public Pedigree map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final int user_id = reader.readInt($responseFields[2]);
        final int horse_id = reader.readInt($responseFields[3]);
        // The optional ids stay boxed and may be null.
        final Integer sire_horse_id = reader.readInt($responseFields[4]);
        final Integer dam_horse_id = reader.readInt($responseFields[5]);
        final int _version = reader.readInt($responseFields[6]);
        final Boolean _deleted = reader.readBoolean($responseFields[7]);
        final long _lastChangedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[8]);
        final String createdAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[9]);
        final String updatedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[10]);
        // Arguments are passed in constructor order, so this call, the locals above and the
        // constructor have to stay aligned.
        return new Pedigree(__typename, id, user_id, horse_id, sire_horse_id, dam_horse_id, _version, _deleted, _lastChangedAt, createdAt, updatedAt);
      }
    }
  }
}
