/*
 * Holds one immutable pedigree record that links a horse to optional sire and dam horse ids for a
 * user. Its annotations and QueryField constants describe the fields to the Amplify model layer.
 * New instances come from builder(), whose step interfaces force userId and then horseId before
 * build() can be reached; build() fills in a random UUID when no id was set. copyOfBuilder() seeds
 * a builder with the current values so a changed copy can be built. justId() makes an instance
 * that carries only the id and leaves every other field null.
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

/** This is an auto generated class representing the Pedigree type in your schema. */
@ModelConfig(pluralName = "Pedigrees", authRules = {
  @AuthRule(allow = AuthStrategy.PUBLIC, operations = { ModelOperation.CREATE, ModelOperation.UPDATE, ModelOperation.DELETE, ModelOperation.READ })
})
public final class Pedigree implements Model {
  // Each constant pairs the model name with the stored field name, so query predicates refer to
  // names such as "horse_id" rather than the Java getter names.
  public static final QueryField ID = field("Pedigree", "id");
  public static final QueryField USER_ID = field("Pedigree", "user_id");
  public static final QueryField HORSE_ID = field("Pedigree", "horse_id");
  public static final QueryField SIRE_HORSE_ID = field("Pedigree", "sire_horse_id");
  public static final QueryField DAM_HORSE_ID = field("Pedigree", "dam_horse_id");
  // The annotations mark id, user_id and horse_id as required. sire_horse_id and dam_horse_id may
  // be null, and the builder does not check them.
  private final @ModelField(targetType="ID", isRequired = true) String id;
  private final @ModelField(targetType="String", isRequired = true) String user_id;
  private final @ModelField(targetType="ID", isRequired = true) String horse_id;
  private final @ModelField(targetType="ID") String sire_horse_id;
  private final @ModelField(targetType="ID") String dam_horse_id;
  // The timestamps are not final and are marked read-only. Neither the constructor nor the builder
  // sets them, so a freshly built instance has both as null.
  private @ModelField(targetType="AWSDateTime", isReadOnly = true) Temporal.DateTime createdAt;
  private @ModelField(targetType="AWSDateTime", isReadOnly = true) Temporal.DateTime updatedAt;
  @Override
  public String getId() {
      return id;
  }
  
  public String getUserId() {
      return user_id;
  }
  
  public String getHorseId() {
      return horse_id;
  }
  
  public String getSireHorseId() {
      return sire_horse_id;
  }
  
  public String getDamHorseId() {
      return dam_horse_id;
  }
  
  public Temporal.DateTime getCreatedAt() {
      return createdAt;
  }
  
  public Temporal.DateTime getUpdatedAt() {
      return updatedAt;
  }
  
  // Private, so instances come only from Builder.build() and justId(). It stores the values as
  // given, without null checks.
  private Pedigree(String id, String user_id, String horse_id, String sire_horse_id, String dam_horse_id) {
    this.id = id;
    this.user_id = user_id;
    this.horse_id = horse_id;
    this.sire_horse_id = sire_horse_id;
    this.dam_horse_id = dam_horse_id;
  }
  
  // Compares every field, timestamps included, using null-tolerant equality. A record whose
  // timestamps are set is therefore not equal to an otherwise identical one whose timestamps are
  // null.
  @Override
   public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
      Pedigree pedigree = (Pedigree) obj;
      return ObjectsCompat.equals(getId(), pedigree.getId()) &&
              ObjectsCompat.equals(getUserId(), pedigree.getUserId()) &&
              ObjectsCompat.equals(getHorseId(), pedigree.getHorseId()) &&
              ObjectsCompat.equals(getSireHorseId(), pedigree.getSireHorseId()) &&
              ObjectsCompat.equals(getDamHorseId(), pedigree.getDamHorseId()) &&
              ObjectsCompat.equals(getCreatedAt(), pedigree.getCreatedAt()) &&
              ObjectsCompat.equals(getUpdatedAt(), pedigree.getUpdatedAt());
      }
    }
  
  @Override
   public int hashCode() {
    // Hashes the concatenated string forms, with null appended as "null". For example, id "p1",
    // userId "u1", horseId "h1" and the rest null give the hash of "p1u1h1nullnullnullnull". Equal
    // objects build the same string, so hashCode stays consistent with equals.
    return new StringBuilder()
      .append(getId())
      .append(getUserId())
      .append(getHorseId())
      .append(getSireHorseId())
      .append(getDamHorseId())
      .append(getCreatedAt())
      .append(getUpdatedAt())
      .toString()
      .hashCode();
  }
  
  @Override
   public String toString() {
    // Produces text such as "Pedigree {id=p1, user_id=u1, horse_id=h1, sire_horse_id=null,
    // dam_horse_id=null, createdAt=null, updatedAt=null}", with null fields printed as "null".
    return new StringBuilder()
      .append("Pedigree {")
      .append("id=" + String.valueOf(getId()) + ", ")
      .append("user_id=" + String.valueOf(getUserId()) + ", ")
      .append("horse_id=" + String.valueOf(getHorseId()) + ", ")
      .append("sire_horse_id=" + String.valueOf(getSireHorseId()) + ", ")
      .append("dam_horse_id=" + String.valueOf(getDamHorseId()) + ", ")
      .append("createdAt=" + String.valueOf(getCreatedAt()) + ", ")
      .append("updatedAt=" + String.valueOf(getUpdatedAt()))
      .append("}")
      .toString();
  }
  
  // The return type UserIdStep exposes only userId(). Each step returns the next interface, and
  // BuildStep comes last.
  public static UserIdStep builder() {
      return new Builder();
  }
  
  /**
   * Returns an instance of the object with only its ID populated.
   * @param id the id of the existing item this instance will represent
   * @return an instance of this model with only ID populated
   */
  public static Pedigree justId(String id) {
    // Bypasses the builder, so the null user and horse ids are not rejected here. Calling
    // copyOfBuilder() on such an instance throws NullPointerException, because the copy re-runs
    // userId()'s null check.
    return new Pedigree(
      id,
      null,
      null,
      null,
      null
    );
  }
  
  // Passes the id along with the other values, so the copy's build() keeps the same id. The
  // timestamps are not passed, so the copy leaves createdAt and updatedAt null.
  public CopyOfBuilder copyOfBuilder() {
    return new CopyOfBuilder(id,
      user_id,
      horse_id,
      sire_horse_id,
      dam_horse_id);
  }
  public interface UserIdStep {
    HorseIdStep userId(String userId);
  }
  

  public interface HorseIdStep {
    BuildStep horseId(String horseId);
  }
  

  // Reached only after both required ids are set. The optional setters and id() return BuildStep,
  // so they can be chained in any order before build().
  public interface BuildStep {
    Pedigree build();
    BuildStep id(String id);
    BuildStep sireHorseId(String sireHorseId);
    BuildStep damHorseId(String damHorseId);
  }
  

  public static class Builder implements UserIdStep, HorseIdStep, BuildStep {
    private String id;
    private String user_id;
    private String horse_id;
    private String sire_horse_id;
    private String dam_horse_id;
    @Override
     public Pedigree build() {
        // A null id draws a fresh random UUID on every build(), so two build() calls on one
        // builder without id() produce different ids.
        String id = this.id != null ? this.id : UUID.randomUUID().toString();
        
        return new Pedigree(
          id,
          user_id,
          horse_id,
          sire_horse_id,
          dam_horse_id);
    }
    
    @Override
     public HorseIdStep userId(String userId) {
        // A null argument throws NullPointerException here, at the call, rather than later in
        // build().
        Objects.requireNonNull(userId);
        user_id = userId;
        return this;
    }
    
    @Override
     public BuildStep horseId(String horseId) {
        Objects.requireNonNull(horseId);
        horse_id = horseId;
        return this;
    }
    
    @Override
     public BuildStep sireHorseId(String sireHorseId) {
        // No null check: this field is optional, so passing null clears it.
        this.sire_horse_id = sireHorseId;
        return this;
    }
    
    @Override
     public BuildStep damHorseId(String damHorseId) {
        this.dam_horse_id = damHorseId;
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
  

  // An inner class created only by copyOfBuilder(). Its overrides narrow the return type to
  // CopyOfBuilder, so on a copy the required setters can be called in any order, not just the step
  // order.
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(String id, String userId, String horseId, String sireHorseId, String damHorseId) {
      // Sets the id first so the copy keeps the record's id. The chained required setters then
      // throw if the record has a null user or horse id.
      super.id(id);
      super.userId(userId)
        .horseId(horseId)
        .sireHorseId(sireHorseId)
        .damHorseId(damHorseId);
    }
    
    @Override
     public CopyOfBuilder userId(String userId) {
      // The cast always holds, because super.userId() returns this, which is this CopyOfBuilder.
      return (CopyOfBuilder) super.userId(userId);
    }
    
    @Override
     public CopyOfBuilder horseId(String horseId) {
      return (CopyOfBuilder) super.horseId(horseId);
    }
    
    @Override
     public CopyOfBuilder sireHorseId(String sireHorseId) {
      return (CopyOfBuilder) super.sireHorseId(sireHorseId);
    }
    
    @Override
     public CopyOfBuilder damHorseId(String damHorseId) {
      return (CopyOfBuilder) super.damHorseId(damHorseId);
    }
  }
  

}
