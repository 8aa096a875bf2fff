/*
 * Empty generic subclass of BaseOperation, typed by an API options class.
 */
package app.auth;

import com.google.android.gms.common.api.Api;

public final class ApiWrapper<O extends Api.ApiOptions> extends BaseOperation {

}
