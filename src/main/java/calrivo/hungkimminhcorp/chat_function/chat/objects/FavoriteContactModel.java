package calrivo.hungkimminhcorp.chat_function.chat.objects;

import java.io.Serializable;

/**
 * One favourite contact of a user, as listed in UserModel's FavoriteContacts.
 */
public class FavoriteContactModel implements Serializable {
}
