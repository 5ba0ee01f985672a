/*
 * Singleton that reports the DataStore model classes and a fixed model version string to the
 * Amplify framework. getInstance lazily creates the one instance. models() builds a new set of the
 * eight model classes on each call and wraps it with Immutable.of.
 */
package com.amplifyframework.datastore.generated.model;

import com.amplifyframework.util.Immutable;
import com.amplifyframework.core.model.Model;
import com.amplifyframework.core.model.ModelProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
/** 
 *  Contains the set of model classes that implement {@link Model}
 * interface.
 */

public final class AmplifyModelProvider implements ModelProvider {
  private static final String AMPLIFY_MODEL_VERSION = "012b8d3f51d587884fb8fecfa3e4020b";
  private static AmplifyModelProvider amplifyGeneratedModelInstance;
  private AmplifyModelProvider() {
    
  }
  
  /**
   * Synchronized so that two threads calling it before the instance exists cannot each create one.
   */
  public static synchronized AmplifyModelProvider getInstance() {
    if (amplifyGeneratedModelInstance == null) {
      amplifyGeneratedModelInstance = new AmplifyModelProvider();
    }
    return amplifyGeneratedModelInstance;
  }
  
  /** 
   * Get a set of the model classes.
   * 
   * @return a set of the model classes.
   */
  @Override
   public Set<Class<? extends Model>> models() {
    final Set<Class<? extends Model>> modifiableSet = new HashSet<>(
          Arrays.<Class<? extends Model>>asList(Horse.class, Group.class, HorseCall.class, HorseMedia.class, Pedigree.class, StampImage.class, Tag.class, DistrictByLocale.class)
        );
    
        // The HashSet is passed to Immutable.of instead of being returned directly, and because it
        // is rebuilt on every call, no set is shared between callers.
        return Immutable.of(modifiableSet);
        
  }
  
  /** 
   * Get the version of the models.
   * 
   * @return the version string of the models.
   */
  @Override
   public String version() {
    return AMPLIFY_MODEL_VERSION;
  }
}
