/*
 * Builds RSA key objects from Base64 strings held in constants, through a lazily created
 * singleton. The private key pairs the primary modulus with the stored private exponent, while
 * public keys pick the primary or secondary modulus and share one exponent. Each getter decodes
 * and rebuilds its key on every call, and returns null after printing the stack trace if decoding
 * or key creation fails.
 */
package britenex.anxious.rsa;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RsaKey {
    private static final String primaryPublicKey = "xnlYA2pDTEvoStEoUfa7CpoEz8UFqPFCszA5+T1fVNILCuNuFRMrQfcL9EfI3OmtjWJrANMy8BT7gd/ppxC3LIEmCdkjF6WzbgJIVGfpQh4OuB0aHxUzG85pJZB5ifY/hwU8IfiKHlRb8bNk+C22NddR0gno6U/2RVZAqqbXjCU=";
    private static final String secondaryPublicKey = "nSnQV1qwyOZUb+J46WJNtMfs79ocvccwF//Rw1PNEIjQwH2dnvtAEQeEV0qDhy6VDAWqJ+8JgXUa3LlQuGuuEXEgoTtZXUQg9VYzMFLhbMWglv2kH7pU5PKkL9/z4uQ+P6QMNZXKLIvaEKPXtQwjTJsX1HMISeM6DgvJXCJqCh8=";
    private static final String privateKeyData ="RSA_PRIVATE_EXPONENT_PLACEHOLDER";
    private static final String publicExponent = "AQAB";

    private static RsaKey instance;

    private RsaKey(){}

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static RsaKey getInstance(){
        if (instance == null)
            instance = new RsaKey();
        return instance;
    }

    public PrivateKey getPrivateKey(){
        PrivateKey privateKey = null;
        try {
            byte[] privateKeyBytes = Base64Helper.decode(privateKeyData);
            byte[] modulusBytes = Base64Helper.decode(primaryPublicKey);
            // Signum 1 reads the bytes as an unsigned magnitude, so a first byte with its high bit
            // set still gives a positive modulus.
            BigInteger modulus = new BigInteger(1, modulusBytes);
            BigInteger privateExponent = new BigInteger(1, privateKeyBytes);
            RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(modulus, privateExponent);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            privateKey = fact.generatePrivate(privateKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return privateKey;
    }

    public PublicKey getPublicKey(int type){
        PublicKey publicKey = null;
        try {
            // Type 0 picks the primary modulus; any other value, such as 1 or -1, picks the
            // secondary one.
            byte[] modulusBytes = type == 0 ? Base64Helper.decode(primaryPublicKey) : Base64Helper.decode(secondaryPublicKey);
            byte[] publicExponentBytes = Base64Helper.decode(publicExponent);
            BigInteger modulus = new BigInteger(1, modulusBytes);
            BigInteger publicExponent = new BigInteger(1, publicExponentBytes);
            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            publicKey = fact.generatePublic(publicKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicKey;
    }
}
