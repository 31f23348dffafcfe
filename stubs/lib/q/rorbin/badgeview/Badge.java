// Stand-in for BadgeView (q.rorbin.badgeview), not the real library: the badge a QBadgeView
// returns from bindTarget, with the two chained setters the app calls.
package q.rorbin.badgeview;

public interface Badge {
    Badge setBadgeNumber(int number);

    Badge setBadgeGravity(int gravity);
}
