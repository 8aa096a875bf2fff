package app.auth;

/** An API operation, told apart by its id. */
public abstract class ApiOperation {
    /**
     * Set once in the constructor; operations are told apart by it.
     */
    public final int id;

    public ApiOperation(int id) {
        this.id = id;
    }
}
