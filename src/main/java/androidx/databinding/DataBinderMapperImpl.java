/*
 * Constructing it registers the app's generated mapper with the merged mapper.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new net.valteza.horseapp.DataBinderMapperImpl());
  }
}
