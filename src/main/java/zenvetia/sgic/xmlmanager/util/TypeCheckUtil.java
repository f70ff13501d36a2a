package zenvetia.sgic.xmlmanager.util;

/*
 전문 구성시 사용자 입력 정보를 type에 맞게 String이면 replace처리하여 return 한다.
 */
public class TypeCheckUtil {

    /**
     * Per-instance data supplied to the constructor.
     */
    private String s = null;

    public TypeCheckUtil() {
    }

    public TypeCheckUtil(String str) {
        s = str;
    }
    
    //숫자 체크 처리 메서드
    public static boolean isDigit(String ch) {
        Character isdigit = null;
        for (int i = 0; i < ch.length(); i++) {
            char temp = ch.charAt(i);
            if (!Character.isDigit(temp)) {
                return false;
            }
        }
        return true;
    }

    //문자 체크 처리 메서드
    public static boolean isLetter(String ch) {
        Character isletter = null;
        boolean check = false;
        for (int i = 0; i < ch.length(); i++) {
            char temp = ch.charAt(i);
            if (Character.isLetter(temp)) {
                check = true;
                break;
            } else
                check = false;
        }
        return check;
    }

    //입력코드 치환 메서드 replace
    public String replace(String oldChar, String newChar) {

        if (s == null) {
            return "초기 데이터 설정이 없습니다. 예 TypeCheckUtil hw = new TypeCheckUtil(\"데이터\")";
        }

        StringBuffer sf = new StringBuffer(s);
        try {
            for (int i = 0; i < sf.length(); i++) {
                // Near the end this substring runs past the buffer and throws; the empty catch
                // ends the loop and returns what was replaced so far.
                String temp = sf.substring(i, oldChar.length() + i);
                if (temp.equals(oldChar)) {
                    sf.replace(i, oldChar.length() + i, newChar);
                    // Skips past the inserted text so a replacement containing oldChar is not
                    // matched again; the loop's own increment moves to the next character.
                    i = newChar.length() + i - 1;
                }
            }
        } catch (Exception e) {

        }
        return sf.toString();
    }

    public static void main(String[] args) {
        TypeCheckUtil hw = new TypeCheckUtil("<");
        System.out.println(isDigit("934"));
        System.out.println(isLetter("abc"));
        System.out.println(hw.replace("<", "&lt;"));
    }

}
