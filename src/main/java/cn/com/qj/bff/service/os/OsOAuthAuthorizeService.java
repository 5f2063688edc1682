package cn.com.qj.bff.service.os;

import org.springframework.stereotype.Service;

/**
 * @ Description: OAuth 授权服务
 */
@Service
public class OsOAuthAuthorizeService {
}
