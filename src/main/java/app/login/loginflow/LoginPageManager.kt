/*
 * Answers whether a login dialog should open; the check always returns false.
 */
package app.login.loginflow

object LoginPageManager {

    /**
     * 登录的时候做这个工作，返回是否需要弹出登录弹框
     */
    fun checkIfOpenLoginPage() : Boolean {
        return false
    }

}
