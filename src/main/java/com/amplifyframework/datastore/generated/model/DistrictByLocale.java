/*
 * Immutable record of a locale, province and district, with an id and two read-only timestamps,
 * used as a DataStore model. Instances come only from the step builder, from justId, or from
 * copyOfBuilder, and the private constructor is the one place the fields are set. The step
 * interfaces force locale, then province, then district before build() is reachable, and each of
 * those setters rejects null. equals, hashCode and toString all read the same six values through
 * the getters, so they stay consistent with one another.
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

/** This is an auto generated class representing the DistrictByLocale type in your schema. */
@ModelConfig(pluralName = "DistrictByLocales", authRules = {
  @AuthRule(allow = AuthStrategy.PUBLIC, operations = { ModelOperation.CREATE, ModelOperation.UPDATE, ModelOperation.DELETE, ModelOperation.READ })
})
public final class DistrictByLocale implements Model {
  // Query handles naming each field by the schema's type and field names, for building predicates
  // against this model.
  public static final QueryField ID = field("DistrictByLocale", "id");
  public static final QueryField LOCALE = field("DistrictByLocale", "locale");
  public static final QueryField PROVINCE = field("DistrictByLocale", "province");
  public static final QueryField DISTRICT = field("DistrictByLocale", "district");
  private final @ModelField(targetType="ID", isRequired = true) String id;
  private final @ModelField(targetType="String", isRequired = true) String locale;
  private final @ModelField(targetType="String", isRequired = true) String province;
  private final @ModelField(targetType="String", isRequired = true) String district;
  // Not final and not assigned by any constructor here, so these stay null on every instance built
  // in this class.
  private @ModelField(targetType="AWSDateTime", isReadOnly = true) Temporal.DateTime createdAt;
  private @ModelField(targetType="AWSDateTime", isReadOnly = true) Temporal.DateTime updatedAt;
  @Override
  public String getId() {
      return id;
  }
  
  public String getLocale() {
      return locale;
  }
  
  public String getProvince() {
      return province;
  }
  
  public String getDistrict() {
      return district;
  }
  
  public Temporal.DateTime getCreatedAt() {
      return createdAt;
  }
  
  public Temporal.DateTime getUpdatedAt() {
      return updatedAt;
  }
  
  private DistrictByLocale(String id, String locale, String province, String district) {
    this.id = id;
    this.locale = locale;
    this.province = province;
    this.district = district;
  }
  
  // Compares all six values, timestamps included, and uses getClass rather than instanceof, so
  // only exact DistrictByLocale instances can be equal.
  @Override
   public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
      DistrictByLocale districtByLocale = (DistrictByLocale) obj;
      return ObjectsCompat.equals(getId(), districtByLocale.getId()) &&
              ObjectsCompat.equals(getLocale(), districtByLocale.getLocale()) &&
              ObjectsCompat.equals(getProvince(), districtByLocale.getProvince()) &&
              ObjectsCompat.equals(getDistrict(), districtByLocale.getDistrict()) &&
              ObjectsCompat.equals(getCreatedAt(), districtByLocale.getCreatedAt()) &&
              ObjectsCompat.equals(getUpdatedAt(), districtByLocale.getUpdatedAt());
      }
    }
  
  @Override
   public int hashCode() {
    // Hashes the concatenated text of every value, with null appearing as "null". The values
    // "ab","c" and "a","bc" give the same string and so the same hash, which equals still tells
    // apart.
    return new StringBuilder()
      .append(getId())
      .append(getLocale())
      .append(getProvince())
      .append(getDistrict())
      .append(getCreatedAt())
      .append(getUpdatedAt())
      .toString()
      .hashCode();
  }
  
  @Override
   public String toString() {
    return new StringBuilder()
      .append("DistrictByLocale {")
      .append("id=" + String.valueOf(getId()) + ", ")
      .append("locale=" + String.valueOf(getLocale()) + ", ")
      .append("province=" + String.valueOf(getProvince()) + ", ")
      .append("district=" + String.valueOf(getDistrict()) + ", ")
      .append("createdAt=" + String.valueOf(getCreatedAt()) + ", ")
      .append("updatedAt=" + String.valueOf(getUpdatedAt()))
      .append("}")
      .toString();
  }
  
  // Returns the builder typed as its first step, so callers cannot reach build() until locale,
  // province and district are given in that order.
  public static LocaleStep builder() {
      return new Builder();
  }
  
  /**
   * Returns an instance of the object with only its ID populated.
   * @param id the id of the existing item this instance will represent
   * @return an instance of this model with only ID populated
   */
  public static DistrictByLocale justId(String id) {
    // Passes null for the three required fields directly to the constructor, skipping the
    // builder's non-null checks.
    return new DistrictByLocale(
      id,
      null,
      null,
      null
    );
  }
  
  public CopyOfBuilder copyOfBuilder() {
    // Hands the current values, but not the timestamps, to a new CopyOfBuilder. On an instance
    // from justId, the null locale makes that constructor throw NullPointerException.
    return new CopyOfBuilder(id,
      locale,
      province,
      district);
  }
  public interface LocaleStep {
    ProvinceStep locale(String locale);
  }
  

  public interface ProvinceStep {
    DistrictStep province(String province);
  }
  

  public interface DistrictStep {
    BuildStep district(String district);
  }
  

  public interface BuildStep {
    DistrictByLocale build();
    BuildStep id(String id);
  }
  

  // One object implements every step, and each setter returns this under the next step's type.
  public static class Builder implements LocaleStep, ProvinceStep, DistrictStep, BuildStep {
    private String id;
    private String locale;
    private String province;
    private String district;
    @Override
     public DistrictByLocale build() {
        // A missing id is replaced by a random UUID string, so two builds of the same builder
        // without id() produce different ids.
        String id = this.id != null ? this.id : UUID.randomUUID().toString();
        
        return new DistrictByLocale(
          id,
          locale,
          province,
          district);
    }
    
    @Override
     public ProvinceStep locale(String locale) {
        // Throws NullPointerException at the call, before the field is changed.
        Objects.requireNonNull(locale);
        this.locale = locale;
        return this;
    }
    
    @Override
     public DistrictStep province(String province) {
        Objects.requireNonNull(province);
        this.province = province;
        return this;
    }
    
    @Override
     public BuildStep district(String district) {
        Objects.requireNonNull(district);
        this.district = district;
        return this;
    }
    
    /** 
     * @param id id
     * @return Current Builder instance, for fluent method chaining
     */
    @Override
    public BuildStep id(String id) {
        // Null is accepted here and makes build() generate a random id.
        this.id = id;
        return this;
    }
  }
  

  // Inner, not static, so it exists only through copyOfBuilder on an instance. It starts from that
  // instance's values and lets any field be replaced in any order.
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(String id, String locale, String province, String district) {
      // Sets id first through the super calls, so the copy keeps the same id instead of receiving
      // a new UUID in build().
      super.id(id);
      super.locale(locale)
        .province(province)
        .district(district);
    }
    
    @Override
     public CopyOfBuilder locale(String locale) {
      return (CopyOfBuilder) super.locale(locale);
    }
    
    @Override
     public CopyOfBuilder province(String province) {
      return (CopyOfBuilder) super.province(province);
    }
    
    @Override
     public CopyOfBuilder district(String district) {
      return (CopyOfBuilder) super.district(district);
    }
  }
  

}
