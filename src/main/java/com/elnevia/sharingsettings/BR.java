/*
 * Integer ids for data-binding variable names; DataBinderMapperImpl's InnerBrLookup maps these
 * same numbers back to names.
 */
package com.elnevia.sharingsettings;

public class BR {
  public static final int _all = 0;

  public static final int callback = 3;

  public static final int invalidateInteractor = 2;

  public static final int item = 1;

  public static final int language = 5;

  public static final int model = 4;
}
