/*
 * One method whose flag asks to allow or disallow touch interception.
 */
package spritemap;

public interface TouchInterceptor {

    void requestDisallowInterceptTouchEvent(boolean disallowIntercept);

}
