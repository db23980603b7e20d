/*
 * Holds the member ID, 0 until set; the tests show 0 giving the bundled icon.
 */
package jp.gartador.onestyle.data;

/**
 * 会員のプロフィール.
 */
public class MemberProfile {

    private int memberId = 0; //会員ID

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }
}
