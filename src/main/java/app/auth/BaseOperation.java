package app.auth;

/** Base type of the API operations. */
public abstract class BaseOperation {
}
