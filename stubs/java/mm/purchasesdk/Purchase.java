/* Stand-in for the billing SDK's Purchase: no billing service exists here, so nothing is ever paid.
 * getReason turns a status code into the text IAPListener shows; 101 (bought, on query) and
 * 102/104/1001 (order done) are the codes IAPListener treats as success, any other code is unpaid. */
package mm.purchasesdk;

public class Purchase {

    public static String getReason(int code) {
        switch (code) {
        case 101:
            return "已购买";
        case 102:
        case 104:
        case 1001:
            return "订购成功";
        default:
            return "未付费（" + code + "）";
        }
    }
}
