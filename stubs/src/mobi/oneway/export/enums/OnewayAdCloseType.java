// Stand-in for the OneWay ad SDK (not the real SDK), for this project's build and tests.
package mobi.oneway.export.enums;

public enum OnewayAdCloseType {
    ERROR, COMPLETED, SKIPPED
}
