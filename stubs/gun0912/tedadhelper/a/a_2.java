// Stand-in for TedAdHelper's native ad listener (gun0912.tedadhelper.a.a_2, as the code names it).
package gun0912.tedadhelper.a;

public interface a_2 {
    void a(int errorCode);

    void b(int eventCode);

    void a(String errorMessage);
}
