package internal;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

/** Creates a crypto engine instance for an algorithm, from a given provider or the default one. */
public interface EngineFactory {
    /**
     * Throws NoSuchAlgorithmException when no engine exists for the algorithm.
     */
    Object getSignatureInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException;
}
