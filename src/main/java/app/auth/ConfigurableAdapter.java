/*
 * Abstract operation whose subclasses report, per connection, an enabled flag and the features it
 * requires.
 */
package app.auth;

import com.google.android.gms.common.Feature;

public abstract class ConfigurableAdapter extends ApiOperation {

  public ConfigurableAdapter(int id) {
    super(id);
  }

  public abstract boolean isEnabled(ApiConnection<?> connection);

  public abstract Feature[] getRequirements(ApiConnection<?> connection);
}
