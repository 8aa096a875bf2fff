/*
 * Identifies an API client by its API, options object and account name: two keys with equal
 * triples compare equal and share one hash, so a key can find its entry in a hash map.
 */
package app.auth;

import com.google.android.gms.common.api.Api;

import lang.support.Preconditions;

import java.util.Arrays;

public final class ApiKey<O extends Api.ApiOptions> {
    public final String accountName;
    public final Api<O> api;
    public final int hashValue;
    public final O options;

    public ApiKey(Api<O> api, O options, String accountName) {
        this.api = api;
        this.options = options;
        this.accountName = accountName;
        // The hash is computed once here from the three fields in this order, so hashCode costs
        // nothing later and agrees with equals as long as the referenced objects keep their own
        // hashes.
        this.hashValue = Arrays.hashCode(new Object[]{api, options, accountName});
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ApiKey)) {
            return false;
        }
        ApiKey other = (ApiKey) obj;
        // Any ApiKey type argument is accepted, since generics are erased at runtime; equality
        // needs all three fields to match through Preconditions.areEqual.
        return Preconditions.areEqual(this.api, other.api) && Preconditions.areEqual(this.options, other.options) && Preconditions.areEqual(this.accountName, other.accountName);
    }

    @Override
    public final int hashCode() {
        return this.hashValue;
    }
}
