package cn.torsavio.albedor.android.utils.cloud.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MockInfoUtils {
    private final static String PATH_MOCK_INFO = "/data/devicesign/mock.info";
    private final static String TAG = MockInfoUtils.class.getSimpleName();

    /**
     * Never returns null: a missing or unreadable file yields a MockInfo with all fields null.
     */
    public static MockInfo readMockInfo() {
        MockInfo mockInfo = new MockInfo();
        try {
            File file = new File(PATH_MOCK_INFO);
            InputStream inputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = null;


            while ((receiveString = bufferedReader.readLine()) != null) {
                // Only lines of exactly key=value count; a value containing another = splits into
                // three parts and is skipped, as are blank lines and unknown keys.
                String[] arr = receiveString.split("=");
                if (arr.length == 2){
                    // A repeated key overwrites the earlier value, so the last occurrence in the
                    // file wins.
                    if (arr[0].equals("oaid")){
                        mockInfo.setOaid(arr[1]);
                    }else if (arr[0].equals("vaid")){
                        mockInfo.setVaid(arr[1]);
                    }else if (arr[0].equals("aaid")){
                        mockInfo.setAaid(arr[1]);
                    }
                }
            }
            // Skipped when readLine throws, leaving the stream open.
            bufferedReader.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return mockInfo;
    }

    /**
     * Plain holder for the three ids read from the mock file; any field may be null.
     */
    public static class MockInfo {
        private String oaid;
        private String vaid;
        private String aaid;
        public MockInfo() {

        }

        public MockInfo(String oaid, String vaid, String aaid) {
            this.oaid = oaid;
            this.vaid = vaid;
            this.aaid = aaid;
        }

        public String getOaid() {
            return oaid;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }

        public String getVaid() {
            return vaid;
        }

        public void setVaid(String vaid) {
            this.vaid = vaid;
        }

        public String getAaid() {
            return aaid;
        }

        public void setAaid(String aaid) {
            this.aaid = aaid;
        }

        @Override
        public String toString() {
            return "MockInfo{" +
                    "oaid='" + oaid + '\'' +
                    ", vaid='" + vaid + '\'' +
                    ", aaid='" + aaid + '\'' +
                    '}';
        }
    }

}
