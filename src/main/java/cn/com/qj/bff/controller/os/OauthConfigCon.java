/*
 * Implements an OAuth-style authorization-code exchange against client settings held in the
 * distributed cache map under "DdFalgSetting-key". The authorize endpoint checks the caller's
 * client id and redirect address, then stores the request parameters plus the current UserSession
 * under a random code. It redirects back with that code. The token endpoint checks a Basic
 * Authorization header, reads the stored entry by code and returns the session's ticket token id
 * as access_token. The user-info endpoint accepts a token parameter only if it matches the
 * request's own token, then echoes the parameters with login, tenant, member and channel fields.
 */
package cn.com.qj.bff.controller.os;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.interceptor.service.BaseInterUtil;
import cn.com.qj.bff.service.os.OsOAuthAuthorizeService;
import cn.com.qj.bff.springmvc.SpringmvcController;

import com.yqbsoft.laser.service.suppercore.cache.dis.SupDisUtil;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @ Description: 衡石 OAuth 接口
 */
@Controller
@RequestMapping(value = "/web/os/oauth", name = "衡石")
public class OauthConfigCon extends SpringmvcController {
    /**
     * Prefix for every log message in this controller.
     */
    private static String CODE = "os.OauthConfigCon.con";
    @Autowired
    private OsOAuthAuthorizeService osOAuthAuthorizeService;

    /**
     * 86400, used both as the cache lifetime of a stored code and as the expires_in value returned
     * with the token.
     */
    public static final int timeOut = 60 * 60 * 24; // 过期 1天
    @RequestMapping(value = "authorize.json", name = "获取临时code")
    @ResponseBody
    public void getAuthorize(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String clientId = SupDisUtil.getMap("DdFalgSetting-key", "00000000-hsreport-clientId");
        String redirectUri = SupDisUtil.getMap("DdFalgSetting-key", "00000000-hsreport-redirectUri");
        // Request parameters are stored whole under the code, so the token step can read back
        // whatever the client sent.
        Map<String, Object> map = this.assemMapParam(request);
        logger.info(CODE + ".getAuthorize.map", JsonUtil.buildNormalBinder().toJson(map));
        //校验client_id
        String client_id = String.valueOf(map.get("client_id"));
        String redirect_uri = String.valueOf(map.get("redirect_uri"));
        if(StringUtils.isEmpty(client_id) || !client_id.equals(clientId) || !redirect_uri.split("\\?")[0].equals(redirectUri)){
            logger.error(CODE + ".getAuthorize.client_id.isnull");
            // On a mismatch the browser is sent to the configured address, not the one supplied,
            // and no code is created.
            response.sendRedirect(redirectUri);
            return;
        }
        //生成暂存密钥
        String code = UUID.randomUUID().toString().replace("-", "");
        UserSession userSession = this.getUserSession(request);
        // The session is stored with the parameters because the token request has no login of its
        // own; the token step reads it back from here.
        map.put("userSession",userSession);
        SupDisUtil.set(code,JsonUtil.buildNormalBinder().toJson(map),timeOut);
        logger.info(CODE + ".getAuthorize.code", code);
        response.sendRedirect(redirect_uri + (redirect_uri.contains("?") ? "&" : "?") + "code=" + code);
    }

    /**
     * 用code 换token
     */
    @RequestMapping(value = "token.json", name = "code换取token")
    @ResponseBody
    public String getTokenByCode(HttpServletRequest request) {
        String clientId = SupDisUtil.getMap("DdFalgSetting-key", "00000000-hsreport-clientId");
        String clientSecret = SupDisUtil.getMap("DdFalgSetting-key", "00000000-hsreport-clientSecret");
        Map<String, Object> map = assemMapParam(request);
        logger.info(CODE+".getTokenByCode.map", JsonUtil.buildNormalBinder().toJson(map));
        //校验Authorization
        String authorization = request.getHeader("Authorization");
        logger.info(CODE+".getTokenByCode.authorization", authorization);
        //校验code
        String code = String.valueOf(map.get("code"));
        if(StringUtils.isEmpty(authorization) || StringUtils.isEmpty(code) ){
            logger.error(CODE + ".getTokenByCode.authorization:" + authorization + "code:" + code);
            return "缺少参数";
        }
        //base64编码
        String newAuthorization  = "Basic " + Base64.getEncoder().encodeToString((clientId + ":" + clientSecret).getBytes());
        // The header must match exactly: "Basic " plus Base64 of "clientId:clientSecret", with no
        // tolerance for case or spacing.
        if(!newAuthorization.equals(authorization)){
            logger.error(CODE + ".getTokenByCode.authorization:" + authorization);
            return "秘钥id和校验校验错误";
        }
        // An absent or expired code yields an empty value and the request is refused.
        String remot = SupDisUtil.get(code);
        if(StringUtils.isEmpty(remot)){
            logger.error(CODE + ".getTokenByCode.remot:" + remot);
            return "auth_code错误";
        }
        Map<String, Object> jsonToMap = JsonUtil.buildNonNullBinder().getJsonToMap(remot, String.class, Object.class);
        logger.info(CODE + ".getTokenByCode.jsonToMap."+jsonToMap);

        // The session is stored as a nested JSON object inside the map, so it is re-serialized and
        // then parsed as UserSession to get a typed object.
        UserSession userSession = (UserSession)JsonUtil.buildNonNullBinder().getJsonToObject(JsonUtil.buildNonNullBinder().toJson(jsonToMap.get("userSession")), UserSession.class);
        logger.info(CODE + ".getTokenByCode.userSession." + JsonUtil.buildNonNullBinder().toJson(userSession));
        String ticketTokenid = userSession.getTicketTokenid();
        Map<String, Object> resMap = new HashMap<>();
        // The access token is the session's ticket token id, so later user-info calls carry the
        // same token the platform session uses.
        resMap.put("access_token",ticketTokenid);
        resMap.put("expires_in", timeOut);
        String resJson = JsonUtil.buildNormalBinder().toJson(resMap);
        logger.info(CODE + ".getTokenByCode.res", resJson);

        return resJson;
    }

    @Override
    protected String getContext() {
        return "oauthConfigCon";
    }


    @RequestMapping(value = "userInfo.json", name = "获取用户信息")
    @ResponseBody
    public String getUserInfoByToken(HttpServletRequest request) {
        Map<String, Object> map = assemMapParam(request);
        logger.info(CODE + ".getUserInfoByToken.map", JsonUtil.buildNormalBinder().toJson(map));
        String authorization = request.getHeader("Authorization");
        logger.info(CODE + ".getUserInfoByToken.authorization", authorization);
        String tenantCode = getTenantCode(request);
        String hsToken = String.valueOf(map.get("token"));
        String token = getToken(request);
        // The token parameter must equal the token read from the request itself, tying the lookup
        // to the caller's own session.
        if(StringUtils.isEmpty(hsToken) || !hsToken.equals(token)){
            logger.error(CODE + ".getUserInfoByToken.token.isnull");
            return "token为空";
        }
        UserSession userSession = this.getUserSession(request);
        // Parameters are re-read rather than reusing map, and the user, tenant, member and channel
        // fields are added on top of them.
        Map<String, Object> resMap = this.assemMapParam(request);
        resMap.put("sys.loginName",userSession.getUserName());
        resMap.put("sys.tenant_code", tenantCode);
        // The tenant code is exposed under two keys with the same value.
        resMap.put("qj.tenant_code",tenantCode);
        resMap.put("member_code", BaseInterUtil.getMemberCode(request));
        resMap.put("dis_channel", BaseInterUtil.getChannelCode(request));
        return JsonUtil.buildNormalBinder().toJson(resMap);
    }

    /**
     * Console helper outside the request flow; it prints a random code and Base64 encodings and
     * decodings of sample header strings.
     */
    public static void main(String[] args) {
        String code = UUID.randomUUID().toString();
        System.out.println(code.replace("-", ""));
        String s = "cWpjbG91ZDg4ODpxamNsb3VkODg4bW05OTk=";
        String s1 = new String(Base64.getDecoder().decode(s));
        System.out.println(s1);
        String clientid = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET";
        System.out.println("Basic " + Base64.getEncoder().encodeToString(clientid.getBytes()));

        String s2 = "Basic cWpjbG91ZDg4ODpxamNsb3VkODg4bW05OTk=";
        String s3 = "Basic cWpjbG91ZDg4ODpxamNsb3VkODg4bW05OTk=";
        System.out.println(s2.equals(s3));
    }
}
