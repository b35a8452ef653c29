package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

/**
 * The signed-in portal customer (GetCustomerInfo's Data). Saved to the Cache.CUSTOMER file.
 */
public class CustomerModel implements Serializable {
    private String CustomerId;
    private String CustomerName;
    private String Avatar;

    public String getCustomerId() {
        return CustomerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getAvatar() {
        return Avatar;
    }
}
