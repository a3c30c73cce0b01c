package com.ralvano.support;

import java.util.Date;

/**
 * A parsed license: the licensee, its expiry time and whether it is
 * valid on this machine.
 */
public final class LicenseInfo {

   /** license data. */
   private String licensee;
   private long expiryMillis;
   private boolean licensed;

   /** ctor. */
   public LicenseInfo(boolean licensed, String licensee, long expiryMillis) {
      this.licensed = licensed;
      this.licensee = licensee;
      this.expiryMillis = expiryMillis;
   }

   /** whether this is licensed. */
   public final boolean isLicensed() {
      return this.licensed;
   }

   /** returns a text description of a license. */
   public static String describe(LicenseInfo license) {
      if (license == null) {
         return "Unlicense";
      }

      String date = License.dateFormat.format(new Date(license.expiryMillis));
      return license.licensee + " (valid until " + date + ")";
   }

   /** whether the license is expired. */
   public final boolean isExpired() {
      // Integer division truncates: 1.5 days left gives 1, not expired; 0.9 days gives 0, expired.
      int daysLeft = (int) ((this.expiryMillis - System.currentTimeMillis()) / 86400000);
      return daysLeft <= 0;
   }

   /** whether this license runs at least until the build expiry time. */
   public final boolean isExtended() {
      // True when the license ends at or after the build expiry time.
      return (this.expiryMillis - License.expiryTime) >= 0;
   }
}
