/*
 * Holds the user the server returns, as strings with getters only; counts such as unlocked_count
 * stay text. DialogsTest sets super_unlocked to "1" directly, after which a new SuperUserDialog
 * does not show.
 */
package com.obnotra.misrepresent.user.entity;

/**
 * The user the server returns; super_unlocked is "1" once unlocked_count reaches required_count.
 */
public class UserInfo {
    public String userid;
    public String avatar;
    public String unlocked_count;
    public String required_count;
    public String super_unlocked;

    public String getUserid() {
        return userid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUnlocked_count() {
        return unlocked_count;
    }

    public String getRequired_count() {
        return required_count;
    }

    public String getSuper_unlocked() {
        return super_unlocked;
    }
}
