/*
 * Stand-in for the billing connector library's product types.
 */
package games.moisoni.google_iab.enums;

public enum ProductType {
    INAPP,
    SUBS
}
