/*
 * Groups startup data: version info, a tips container, an array of popup groups and an expression
 * object. realEquals decides sameness from the version and the groups only. tipsContainer and
 * expression are never compared, so two objects that differ only there count as the same.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

public class InitObject extends BaseData implements Serializable {

    private static final long serialVersionUID = 8012489107097541318L;

    VersionInfo version;

    TipsContainer tipsContainer;

    HomePopupGroup[] groups;

    Expression expression;

    public VersionInfo getVersion() {
        return version;
    }

    public void setVersion(VersionInfo version) {
        this.version = version;
    }

    public TipsContainer getTipsContainer() {
        return tipsContainer;
    }

    public void setTipsContainer(TipsContainer tipsContainer) {
        this.tipsContainer = tipsContainer;
    }

    public HomePopupGroup[] getGroups() {
        return groups;
    }

    public void setGroups(HomePopupGroup[] groups) {
        this.groups = groups;
    }

    public Expression getExpression() {
        return expression;
    }

    public void setExpression(Expression expression) {
        this.expression = expression;
    }

    /**
     * Compare the object is really equal to the given object. That means: 1) the version
     * info is equal; 2) the homepopupgroup is corresponding with each others
     *
     * @param obj Input object that compare to this object
     * @return true for really equal
     */
    public boolean realEquals(InitObject obj) {
        // Starts false, so a null argument returns false without further checks.
        boolean isSame = false;
        if (obj != null) {
            isSame = true;
            VersionInfo ver1 = this.version;
            VersionInfo ver2 = obj.getVersion();
            // Both versions must be present; if either is null the objects count as different,
            // even when both are null.
            if (ver1 != null && ver2 != null) {
                // Major, minor and build are checked in that order and the check stops at the
                // first mismatch; the groups are compared only once all three match.
                if (!(ver2.getMajor().equals(ver1.getMajor()))) {
                    isSame = false;
                } else if (!(ver2.getMinor().equals(ver1.getMinor()))) {
                    isSame = false;
                } else if (!(ver2.getBuild().equals(ver1.getBuild()))) {
                    isSame = false;
                } else {
                    HomePopupGroup[] group1 = this.getGroups();
                    HomePopupGroup[] group2 = obj.getGroups();
                    // Both arrays must be non-null and of equal length; two empty arrays skip the
                    // loop and leave isSame true, while two null arrays give false.
                    if (group1 != null && group2 != null && group1.length == group2.length) {
                        // Elements are compared pairwise by position with equals, so the same
                        // groups in another order count as different; for example, [A, B] against
                        // [B, A] fails at i = 0.
                        for (int i = 0; i < group1.length; i++) {
                            if (!group1[i].equals(group2[i])) {
                                isSame = false;
                                break;
                            }
                        }
                    } else {
                        isSame = false;
                    }
                }
            } else {
                isSame = false;
            }
        }
        return isSame;
    }

    /**
     * null and non-InitObject arguments fail the instanceof test and give false; InitObject
     * arguments go to the typed overload.
     */
    @Override
    public boolean realEquals(Object obj) {
        boolean isSame = true;
        if (!(obj instanceof InitObject)) {
            isSame = false;
        } else {
            InitObject temp = (InitObject) obj;
            isSame = realEquals(temp);
        }
        return isSame;
    }
}
