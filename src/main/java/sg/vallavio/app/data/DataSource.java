/*
 * Contract each data source implements: get() returns its result as a plain Object.
 */
package sg.vallavio.app.data;

public interface DataSource {
  public Object get();
}
