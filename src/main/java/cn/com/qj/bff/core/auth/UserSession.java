/*
 * Holds the logged-in user's name and ticket token id, which SpringmvcController fills from JSON
 * cached under the request's token.
 */
package cn.com.qj.bff.core.auth;

/**
 * @ Description: 登录用户会话
 */
public class UserSession {
    private String userName;
    private String ticketTokenid;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTicketTokenid() {
        return ticketTokenid;
    }

    public void setTicketTokenid(String ticketTokenid) {
        this.ticketTokenid = ticketTokenid;
    }
}
