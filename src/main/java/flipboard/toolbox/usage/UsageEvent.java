/*
 * Holds SocialActionNavFrom, an enum whose only value is detail, which is passed along to the
 * toolbar and share helpers.
 */
package flipboard.toolbox.usage;

public class UsageEvent {
    public enum SocialActionNavFrom {
        detail
    }
}
