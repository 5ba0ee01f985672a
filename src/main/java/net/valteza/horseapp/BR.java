/*
 * Fixed integer ids for data-binding variables, named by DataBinderMapperImpl's lookup.
 */
package net.valteza.horseapp;

public class BR {
  public static final int _all = 0;

  public static final int loginViewModel = 1;
}
