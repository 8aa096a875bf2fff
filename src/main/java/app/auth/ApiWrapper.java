package app.auth;

import api.Api;

public final class ApiWrapper<O extends Api.Options> extends BaseOperation {

}
