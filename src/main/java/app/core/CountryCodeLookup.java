/*
 * Maps a barcode to a country code string by reading its first three characters as a number and
 * finding the range that holds it. The ranges and their codes live in two parallel lists, which
 * loadRanges fills once and lookupCountry fills again before every search if they are empty. The
 * search walks the ranges in ascending order. It returns null when the prefix falls in a gap or
 * lies past the last range.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

final class CountryCodeLookup {

  /**
   * Each entry is a one-element array for a single prefix, or a two-element array for an inclusive
   * start and end; entry i belongs to countries entry i.
   */
  private final List<int[]> ranges = new ArrayList<>();
  /**
   * Codes in the same order as ranges; a value such as "US/CA" covers more than one country with
   * one range.
   */
  private final List<String> countries = new ArrayList<>();

  /**
   * Returns the code for the barcode's prefix, or null if no range covers it. A null barcode or
   * one shorter than three characters throws, and a prefix that is not a number throws
   * NumberFormatException. For "4711234567890" the prefix is 471: the entry 460 to 469 is skipped
   * because 471 is above its end, and the next entry, 471 alone, gives "TW". A leading zero only
   * shortens the number, so "012..." gives 12, which falls in 0 to 19.
   */
  String lookupCountry(String barcode) {
    loadRanges();
    int prefix = Integer.parseInt(barcode.substring(0, 3));
    int numPrefixes = ranges.size();
    for (int i = 0; i < numPrefixes; i++) {
      int[] range = ranges.get(i);
      int start = range[0];
      // ranges are sorted, so no later range can match
      if (prefix < start) {
        return null;
      }
      // A one-element array stands for one prefix, so its end equals its start. For 472, entry 471
      // ends below it, and at entry 474 the early return gives null.
      int end = range.length == 1 ? start : range[1];
      if (prefix <= end) {
        return countries.get(i);
      }
    }
    return null;
  }

  /**
   * Adds to both lists together so that an index in ranges always points at the matching code in
   * countries.
   */
  private void addRange(int[] range, String country) {
    ranges.add(range);
    countries.add(country);
  }

  // Fills the three-digit barcode prefix ranges and their country codes once
  private synchronized void loadRanges() {
    // A non-empty list means the table is already filled, so later calls return at once instead of
    // adding every entry a second time.
    if (!ranges.isEmpty()) {
      return;
    }

    // Entries must stay in ascending order of start and must not overlap. lookupCountry stops at
    // the first start above the prefix and returns the first range whose end reaches it.
    addRange(new int[] { 0, 19 }, "US/CA");
    addRange(new int[] { 30, 39 }, "US");
    addRange(new int[] { 60, 139 }, "US/CA");
    addRange(new int[] { 300, 379 }, "FR");
    addRange(new int[] { 380 }, "BG");
    addRange(new int[] { 383 }, "SI");
    addRange(new int[] { 385 }, "HR");
    addRange(new int[] { 387 }, "BA");
    addRange(new int[] { 400, 440 }, "DE");
    addRange(new int[] { 450, 459 }, "JP");
    addRange(new int[] { 460, 469 }, "RU");
    addRange(new int[] { 471 }, "TW");
    addRange(new int[] { 474 }, "EE");
    addRange(new int[] { 475 }, "LV");
    addRange(new int[] { 476 }, "AZ");
    addRange(new int[] { 477 }, "LT");
    addRange(new int[] { 478 }, "UZ");
    addRange(new int[] { 479 }, "LK");
    addRange(new int[] { 480 }, "PH");
    addRange(new int[] { 481 }, "BY");
    addRange(new int[] { 482 }, "UA");
    addRange(new int[] { 484 }, "MD");
    addRange(new int[] { 485 }, "AM");
    addRange(new int[] { 486 }, "GE");
    addRange(new int[] { 487 }, "KZ");
    addRange(new int[] { 489 }, "HK");
    addRange(new int[] { 490, 499 }, "JP");
    addRange(new int[] { 500, 509 }, "GB");
    addRange(new int[] { 520 }, "GR");
    addRange(new int[] { 528 }, "LB");
    addRange(new int[] { 529 }, "CY");
    addRange(new int[] { 531 }, "MK");
    addRange(new int[] { 535 }, "MT");
    addRange(new int[] { 539 }, "IE");
    addRange(new int[] { 540, 549 }, "BE/LU");
    addRange(new int[] { 560 }, "PT");
    addRange(new int[] { 569 }, "IS");
    addRange(new int[] { 570, 579 }, "DK");
    addRange(new int[] { 590 }, "PL");
    addRange(new int[] { 594 }, "RO");
    addRange(new int[] { 599 }, "HU");
    addRange(new int[] { 600, 601 }, "ZA");
    addRange(new int[] { 603 }, "GH");
    addRange(new int[] { 608 }, "BH");
    addRange(new int[] { 609 }, "MU");
    addRange(new int[] { 611 }, "MA");
    addRange(new int[] { 613 }, "DZ");
    addRange(new int[] { 616 }, "KE");
    addRange(new int[] { 618 }, "CI");
    addRange(new int[] { 619 }, "TN");
    addRange(new int[] { 621 }, "SY");
    addRange(new int[] { 622 }, "EG");
    addRange(new int[] { 624 }, "LY");
    addRange(new int[] { 625 }, "JO");
    addRange(new int[] { 626 }, "IR");
    addRange(new int[] { 627 }, "KW");
    addRange(new int[] { 628 }, "SA");
    addRange(new int[] { 629 }, "AE");
    addRange(new int[] { 640, 649 }, "FI");
    addRange(new int[] { 690, 695 }, "CN");
    addRange(new int[] { 700, 709 }, "NO");
    addRange(new int[] { 729 }, "IL");
    addRange(new int[] { 730, 739 }, "SE");
    addRange(new int[] { 740 }, "GT");
    addRange(new int[] { 741 }, "SV");
    addRange(new int[] { 742 }, "HN");
    addRange(new int[] { 743 }, "NI");
    addRange(new int[] { 744 }, "CR");
    addRange(new int[] { 745 }, "PA");
    addRange(new int[] { 746 }, "DO");
    addRange(new int[] { 750 }, "MX");
    addRange(new int[] { 754, 755 }, "CA");
    addRange(new int[] { 759 }, "VE");
    addRange(new int[] { 760, 769 }, "CH");
    addRange(new int[] { 770 }, "CO");
    addRange(new int[] { 773 }, "UY");
    addRange(new int[] { 775 }, "PE");
    addRange(new int[] { 777 }, "BO");
    addRange(new int[] { 779 }, "AR");
    addRange(new int[] { 780 }, "CL");
    addRange(new int[] { 784 }, "PY");
    addRange(new int[] { 785 }, "PE");
    addRange(new int[] { 786 }, "EC");
    addRange(new int[] { 789, 790 }, "BR");
    addRange(new int[] { 800, 839 }, "IT");
    addRange(new int[] { 840, 849 }, "ES");
    addRange(new int[] { 850 }, "CU");
    addRange(new int[] { 858 }, "SK");
    addRange(new int[] { 859 }, "CZ");
    addRange(new int[] { 860 }, "YU");
    addRange(new int[] { 865 }, "MN");
    addRange(new int[] { 867 }, "KP");
    addRange(new int[] { 868, 869 }, "TR");
    addRange(new int[] { 870, 879 }, "NL");
    addRange(new int[] { 880 }, "KR");
    addRange(new int[] { 885 }, "TH");
    addRange(new int[] { 888 }, "SG");
    addRange(new int[] { 890 }, "IN");
    addRange(new int[] { 893 }, "VN");
    addRange(new int[] { 896 }, "PK");
    addRange(new int[] { 899 }, "ID");
    addRange(new int[] { 900, 919 }, "AT");
    addRange(new int[] { 930, 939 }, "AU");
    addRange(new int[] { 940, 949 }, "NZ");
    addRange(new int[] { 955 }, "MY");
    addRange(new int[] { 958 }, "MO");
  }

}
