package com.ralvano.support;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hides stored text (settings marked encrypted, cached entries, tokens) and encrypts values with
 * a built-in or a user key. All results are Base64 text.
 */
public final class StringObfuscator {

   /** the algorithm of the built-in key. */
   public static final String cipherAlgorithm = "AES";

   /** the mask of hide/unhide. */
   private static final byte[] mask = "Slurp-hides-this".getBytes(StandardCharsets.US_ASCII);

   /** the built-in key. */
   private static final byte[] builtInKey = "slurp.builtin.k1".getBytes(StandardCharsets.US_ASCII);

   private StringObfuscator() {
   }

   /** masks the text; null stays null, "" stays "". */
   public static String hide(String text) {
      if (text == null || text.length() == 0) {
         return text;
      }
      return Base64.getEncoder().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8)));
   }

   /** the inverse of hide; never throws, and text that is not hidden comes back unchanged. */
   public static String unhide(String text) {
      try {
         if (text == null || text.length() == 0) {
            return text;
         }
         return new String(xor(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
      } catch (Throwable t) {
         return text;
      }
   }

   private static byte[] xor(byte[] bytes) {
      for (int i = 0; i < bytes.length; i++) {
         bytes[i] ^= mask[i % mask.length];
      }
      return bytes;
   }

   /**
    * With userKey the cipher key is derived from the key text; otherwise key names the algorithm
    * and the built-in key is used.
    */
   public static String encrypt(String text, String key, boolean userKey) throws Exception {
      Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, userKey);
      return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
   }

   public static String decrypt(String text, String key, boolean userKey) throws Exception {
      Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, userKey);
      return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
   }

   private static Cipher cipher(int mode, String key, boolean userKey) throws Exception {
      String algorithm = userKey ? cipherAlgorithm : key;
      byte[] keyBytes = userKey ?
         Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16) :
         builtInKey;
      Cipher cipher = Cipher.getInstance(algorithm);
      cipher.init(mode, new SecretKeySpec(keyBytes, algorithm));
      return cipher;
   }
}
