package com.caldador.recycle.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.caldador.recycle.vo.ContactVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：加载联系人工具类
 */
public class ContactLoader {
  /**
   * Returns one entry per contact with a usable number, deduplicated by number. Any exception is
   * caught and logged, and the contacts gathered so far are returned.
   */
  public static List<ContactVo> loadContacts(Context context) {
    List<ContactVo> contactVos = new ArrayList<>();
    List<String> phones = new ArrayList<>();

    try {
      ContentResolver resolver = context.getContentResolver();
      // 获取手机联系人
      Cursor contactCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
      // 循环遍历
      int contactIdIndex = 0;
      int nameIndex = 0;
      // Indexes are looked up only when rows exist; with no rows the loop below never runs.
      if (contactCursor.getCount() > 0) {
        contactIdIndex = contactCursor.getColumnIndex(ContactsContract.Contacts._ID);
        nameIndex = contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
      }
      while (contactCursor.moveToNext()) {
        String contactId = contactCursor.getString(contactIdIndex);
        String name = contactCursor.getString(nameIndex);

        // 获取每个联系人的电话
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
        int phoneIndex = 0;
        if (phoneCursor.getCount() > 0) {
          phoneIndex =
              phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
        }

        String tempPhone = "";
        // Only the first non-empty number of each contact is examined. The break ends the loop
        // even when that number is rejected.
        while (phoneCursor.moveToNext()) {
          //遍历查询结果，获取用户的电话号码
          String phoneNum = CommonUtils.extractDigits(phoneCursor.getString(phoneIndex));
          if (TextUtils.isEmpty(phoneNum)) {
            continue;
          }

          // 处理下phone
          if (phoneNum.length() >= 11) {
            // A number is kept if it has exactly 11 digits and starts with "1". It is also kept if
            // it is longer, starts with "86", and has 11 digits once the prefix is stripped: 13
            // digits become 11. The stripped form is not checked for a leading "1".
            if (phoneNum.length() > 11) {
              if (phoneNum.startsWith("86")) {
                phoneNum = phoneNum.substring(2);
                if (phoneNum.length() == 11) {
                  tempPhone = phoneNum;
                }
              }
            } else if (phoneNum.startsWith("1")) {
              tempPhone = phoneNum;
            }
          }

          break;
        }
        phoneCursor.close();

        // If two contacts share a number, only the first contact's name is kept.
        if (!TextUtils.isEmpty(tempPhone) && !phones.contains(tempPhone)) {
          phones.add(tempPhone);

          contactVos.add(new ContactVo(name, tempPhone));
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          contactCursor.close();
        }
      }
      contactCursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return contactVos;
  }
}
