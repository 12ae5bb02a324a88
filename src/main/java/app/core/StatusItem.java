/*
 * Mutable holder of a label, an integer status and an enabled flag.
 */
package app.core;

public class StatusItem {
  /**
   * The values do not follow name order: FIRST is 1, SECOND 4, THIRD 3 and FOURTH 2, so numeric
   * comparisons do not match the naming.
   */
  public static final int STATUS_NONE = 0;
  public static final int STATUS_FIRST = 1;
  public static final int STATUS_SECOND = 4;
  public static final int STATUS_THIRD = 3;
  public static final int STATUS_FOURTH = 2;
  private String label;
  private int status = STATUS_NONE;
  /**
   * Public, yet also exposed through isEnabled and setEnabled; it starts as false.
   */
  public boolean enabled;

  public StatusItem(String label, int status) {
    this.label = label;
    this.status = status;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public int getStatus() {
    return this.status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
