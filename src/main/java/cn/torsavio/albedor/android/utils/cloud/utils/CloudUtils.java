package cn.torsavio.albedor.android.utils.cloud.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Detects a cloud phone by whether the cloud service package is installed.
 */
public class CloudUtils {

    /**
     * 检查是否是云机
     * @return true 是云机
     */
    public static boolean isCloudPhone() {
        return checkService();
    }


    // com.kptech.cloudservice
    private static boolean checkService(){
        boolean isCloud = false;
        try {
            // Runs through sh -c so the pipe to grep works; grep matches substrings, so lines are
            // checked again below.
            String result = exec(new String[]{"sh","-c","pm list package | grep com.kptech.cloudservice"});
            String[] arr = result.split("\n");
            for (int i = 0; i < arr.length;i++){
                if (arr[i].contains("com.kptech.cloudservice")){
                    isCloud = true;
                    break;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return isCloud;
    }

    public static String exec(String[] args){
        Process proc = null;
        BufferedReader br = null;
        try {
            proc = Runtime.getRuntime().exec(args);
            InputStreamReader reader = new InputStreamReader(proc.getInputStream());
            br = new BufferedReader(reader);
            char[] buff = new char[4096];
            int result = 0;
            StringBuffer sb = new StringBuffer();
            // read returns -1 at end of stream; the loop also stops on 0, which a blocking reader
            // does not return.
            while((result = br.read(buff)) > 0){
                sb.append(buff, 0, result);
            }
            br.close();
            // Output is drained before waitFor so a full pipe cannot block the child process.
            proc.waitFor();
            return sb.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
            if (proc != null) {
                proc.destroy();
            }
        }
    }

}
