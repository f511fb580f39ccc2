/*
 * Shared int constants: zero for no error, the rest HTTP status codes.
 */
package britenex.anxious.interf;

// 服务器请求，错误信息
public interface ServerErrorShow {
    int NO_ERROR = 0;
    int NOT_FOUND = 404;
    int UPGRADE_REQUIRED = 426;
    int TOO_MANY_REQUESTS = 429;
    int BAD_GATEWAY = 502;
}
