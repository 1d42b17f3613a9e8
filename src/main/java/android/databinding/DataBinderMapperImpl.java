package android.databinding;

/**
 * The app-level mapper that DataBindingUtil loads by this name (the Gradle data-binding step would generate it): it
 * joins the mapper of the only module with bindings, com.elnevia.sharingsettings.
 */
class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.elnevia.sharingsettings.DataBinderMapperImpl());
  }
}
