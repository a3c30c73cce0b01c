package com.ralvano.support;

import com.ralvano.Slurp;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Parses and checks SLURP licences.
 */
public final class License {

   /** the date formatter. */
   static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

   /** the licensing strings. */
   public static final String licenseErrorMessage = StringObfuscator.unhide("9AuVatcy5PPHPaYs4hDOEtLyuXhlK1S2jWlHOTIvqOfCE3wepquYO3JeiPtVRvsxwLmLMDV/1uSDdvBjkQgJUfo70fRAYgG/0yhGAiuy8oCsWCKhbhzHR2y0nlyeQ8Ur1M+zOK==");
   public static final String hardwareWarningMessage = StringObfuscator.unhide("4B/bJNQr1yjZJtAvlWrBPtollWrRLtAvwT7QL8c42CfcI9sk0C+VavgH9Av2CZVq1CvRLtEuxzjQL8Y5xjmbZJVq5RrZJtAv1CvGOdAvlWrQL9gn1CvcI9kmlWrGOcA/xTrFOtolxzjBPvUKxjnZJsA/xzjFOtEu1CvBPtQrm2TWKdol2CeVasE+2iWVatEu3CPGOdYpwD/GOcY5lWraJcU6wT7cI9ol2yTGOZtk");
   public static final String hiddenString = StringObfuscator.unhide("4R7HONwj1CvZJpVq+QbcI9Yp0C/bJMY50C+VavAPzTLFOtwjxzjQL9Eu");

   /**
    * Build expiry in epoch milliseconds. isExpired uses it when no valid license is configured,
    * and isExtended compares against it.
    */
   static long expiryTime = 1774911600000L;
   private static boolean hardwareLoaded = false;
   private static byte[] hardwareAddress = null;

   /** returns the hardware address. */
   private static byte[] loadHardwareAddress() {
      // The lookup runs at most once. After a failure the warning is logged once, and later calls
      // keep getting null.
      if (! hardwareLoaded) {
         hardwareLoaded = true;
         try {
            InetAddress ip = InetAddress.getLocalHost();
            // Any failure in this lookup is caught below, including no interface for the local
            // address.
            NetworkInterface ni = NetworkInterface.getByInetAddress(ip);
            hardwareAddress = ni.getHardwareAddress();
         } catch (Throwable t) {
            Log.log(LogLevel.WARNING, hardwareWarningMessage);
         }
      }

      return hardwareAddress;
   }

   /** parses a license string into a license. */
   public static LicenseInfo parseLicense(String licenseStr) {
      try {
         if (licenseStr == null) {
            return null;
         }

         // decrypt the string
         String decStr = StringObfuscator.decrypt(licenseStr, StringObfuscator.cipherAlgorithm, false);

         // split into fields
         String[] parts = decStr.split("\\|");

         // must have four parts
         if (parts.length != 4 || parts[2].length() != 10) {
            // The decrypted text must split on '|' into exactly four parts. The first is the
            // licensee, the second a base64 hardware address, and the third a 10-character
            // yyyy-MM-dd date.
            return null;
         }

         // check the hardware address
         boolean licensed = false;
         byte[] ba = SlurpUtils.base64Decode(parts[1]);
         // A single '*' byte matches any machine. Otherwise the bytes must equal this machine's
         // address, and a mismatch still returns a LicenseInfo with licensed false.
         if ((ba.length == 1) && (ba[0] == '*') || (loadHardwareAddress() != null && Arrays.equals(hardwareAddress, ba))) {
            licensed = true;
         }

         // parse the expiry date and add a day - so that the license expires the *next* day
         try {
            // Midnight of the given date in the default time zone, plus 86400000 ms.
            long millis = dateFormat.parse(parts[2]).getTime() + (86400000);
            return new LicenseInfo(licensed, parts[0], millis);
         } catch (ParseException e) {
            return null;
         }

      } catch (Exception e) {
         // Any failure, such as decryption or base64, returns null, so callers treat bad input
         // like no license.
         return null;
      }
   }

   /** encodes a tag together with the hardware address. */
   public static String computeChecksum(String tag) {
      // Result is base64 of base64(tag) + "|" + base64(address); null when the address can't be
      // read.
      if (loadHardwareAddress() == null) {
         return null;
      }

      StringBuilder sb = new StringBuilder();
      sb.append(SlurpUtils.base64Encode(tag.getBytes()));
      sb.append("|");
      sb.append(SlurpUtils.base64Encode(hardwareAddress));
      return SlurpUtils.base64Encode(sb.toString().getBytes());
   }

   /** license check state. */
   private static boolean validated = false;
   private static long lastCheckTime = 0L;
   /**
    * The first call only records the time. Until validated, the license is parsed once more than
    * an hour has passed since then. After that, a call more than a day after the last check parses
    * it again. A delta of zero or less shuts down.
    */
   public static synchronized void checkLicense() {
      long currentTime = System.currentTimeMillis();

      String licenseStr = Slurp.getInstance().getConfig().getLicense();

      if (! validated) {
         /** first call: remember the time. */
         if (lastCheckTime == 0) {
            lastCheckTime = currentTime;
            return;
         }

         /** clock adjustments... */
         long delta = currentTime - lastCheckTime;
         if (delta <= 0) {
            shutdown();
            return;
         }

         /** after 1 hour check the license. */
         if (delta > 3600000) {  // 1 hour
            // This path leaves lastCheckTime at the first call, so the daily check counts from
            // that time.
            LicenseInfo license = parseLicense(licenseStr);

            if (license == null || license.isExpired() || (! license.isLicensed())) {
               shutdown();
            } else {
               validated = true;
            }
            return;
         }

      } else {
         /** clock adjustments... */
         long delta = currentTime - lastCheckTime;
         if (delta <= 0) {
            shutdown();
            return;
         }

         /** over a day - check again... */
         if (delta > (86400000)) {  // a day
            lastCheckTime = currentTime;
            LicenseInfo license = parseLicense(licenseStr);
            if (license == null || license.isExpired() || (! license.isLicensed())) {
               validated = false;
               shutdown();
            }
            return;
         }
      }
   }

   /** logs the license error and stops. */
   private static void shutdown() {
      Log.log(LogLevel.SEVERE, licenseErrorMessage);
      Slurp.getInstance().runModeAction();
   }

   /** resets the license checker. */
   public static void resetCheck() {
      // A nonzero time skips the first-call branch, so the next check waits an hour from now.
      lastCheckTime = System.currentTimeMillis();
      validated = false;
   }

   /** checks whether this build is expired. */
   public static boolean isExpired() {

      // if the license is valid and not expired, return false
      LicenseInfo licenseInfo = parseLicense(Slurp.getInstance().getConfig().getLicense());
      // A readable, unexpired license overrides the build expiry; the hardware match is not
      // checked here.
      if (licenseInfo != null && (! licenseInfo.isExpired())) {
         return false;
      }

      // otherwise the build must not be past its expiry time
      return System.currentTimeMillis() > expiryTime;
   }

   /** returns the expiry date as a string. */
   public static String getExpiryDate() {
      return dateFormat.format(new Date(expiryTime));
   }
}
