/*
 * Registers the app package's layout mapper so merged binding lookups reach its layouts.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new valvoza.net.paginaeandroid.DataBinderMapperImpl());
  }
}
