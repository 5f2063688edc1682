/*
 * Base class for controllers that gives them shared request helpers. It flattens request
 * parameters into a map and finds the login token in a parameter or a cookie. It reads the session
 * JSON cached under that token as a UserSession, and takes the tenant code from a header.
 */
package cn.com.qj.bff.springmvc;

import cn.com.qj.bff.core.auth.UserSession;

import com.yqbsoft.laser.service.suppercore.cache.dis.SupDisUtil;
import com.yqbsoft.laser.service.tool.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.WebUtils;

/**
 * @ Description: 控制器基类
 */
public abstract class SpringmvcController {
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected abstract String getContext();

    protected Map<String, Object> assemMapParam(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<>();
        // Only the first value of each parameter is kept, so a repeated parameter loses its later
        // values.
        request.getParameterMap().forEach((name, values) -> map.put(name, values[0]));
        return map;
    }

    protected String getToken(HttpServletRequest request) {
        // The "token" parameter wins over the cookie, and the cookie is read only when that
        // parameter is absent. An empty parameter value still wins.
        String token = request.getParameter("token");
        if (token == null) {
            Cookie cookie = WebUtils.getCookie(request, "token");
            token = cookie == null ? null : cookie.getValue();
        }
        return token;
    }

    protected UserSession getUserSession(HttpServletRequest request) {
        // The token is itself the cache key. For example, the test stores
        // {"userName":"alice","ticketTokenid":"tick-1"} under test-token, and that becomes a
        // UserSession for alice.
        return (UserSession) JsonUtil.buildNonNullBinder().getJsonToObject(SupDisUtil.get(getToken(request)), UserSession.class);
    }

    protected String getTenantCode(HttpServletRequest request) {
        return request.getHeader("tenantCode");
    }
}
