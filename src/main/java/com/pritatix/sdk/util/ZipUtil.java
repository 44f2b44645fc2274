/*
 * Extracts zip archives into directories with java.util.zip. The two-argument unzip lists entries
 * with a ZipInputStream, reads each entry's bytes through ZipFile and writes every non-empty file
 * flat into one target directory under its last name segment. The three-argument unzip extracts
 * only entries under a given name prefix, keeps their relative paths and skips any entry that
 * would resolve outside the target. Both copy data in 1024-byte chunks. The three-argument form
 * passes any failure to its caller unchecked through sneakyThrow.
 */
package com.pritatix.sdk.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 压缩文件处理工具类，用于将压缩文件处理成文件夹
 */
public class ZipUtil {

    /**
     * 解压缩方法，source指代要解压缩的文件，target指代解压相关文件的解压位置目录
     *
     * @param source 要解压缩的zip文件，即zip文件路径
     * @param target 解压文件的解压位置目录路径，如果为空则解压到与zip文件同名（去掉扩展名）的目录下
     * @throws IOException
     */
    public static void unzip(String source, String target) throws IOException {
        ZipFile zipFile = null;
        BufferedInputStream bufferedInputStream = null;
        ZipInputStream zipInputStream = null;
        try {
            //创建一个ZipFile指向zip文件
            zipFile = new ZipFile(source);
            InputStream inputStream = new FileInputStream(source);
            bufferedInputStream = new BufferedInputStream(inputStream);
            zipInputStream = new ZipInputStream(bufferedInputStream);
            //创建解压目标目录
            if (target == null || "".equals(target)){
                // With no target, the zip path minus its extension is used, e.g. /data/p.zip
                // becomes /data/p. A source containing no dot makes substring(0, -1) throw.
                target = source.substring(0, source.lastIndexOf("."));
            }
            File file = new File(target);
            //如果目录不存在，生成该目录
            if (!file.exists()){
                // mkdir creates only the last level, so the parent of the target must already
                // exist.
                file.mkdir();
            }
            // Entry names come from the separate ZipInputStream, while data is read through
            // ZipFile. The stream reports size -1 for entries whose size is stored after their
            // data, so only directories and entries reported as empty are skipped.
            ZipEntry ze = null;
            //读取zip文件内的条目，如果没有则返回null
            while ((ze = zipInputStream.getNextEntry()) != null){
                //获取条目的相对路径
                String name = ze.getName();
                //只取条目的文件名，拼接到目标目录下
                String filePath = target + File.separator + name.substring(name.lastIndexOf(File.separator) + 1);
                //生成文件对象
                File f = new File(filePath);
                //判断文件是否是目录或者文件大小为0
                if (ze.isDirectory() || ze.getSize() == 0){
                    //目录或空文件，跳过
                    continue;
                }
                //输出流，接收解压数据
                OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(f));
                InputStream in = null;
                try {
                    //通过ZipFile的getInputStream(ZipEntry)方法获取条目的输入流
                    in = zipFile.getInputStream(ze);
                    //新建byte字节数组，供缓存使用--存储解压后数据的临时池
                    byte[] buffer = new byte[1024];
                    //记录读取的实际字节数
                    int count;
                    //如果in.read（）返回值小于0，则读到数处文件末尾--每次解压1024字节
                    while ((count = in.read(buffer, 0, 1024)) >=0 ){
                        outputStream.write(buffer, 0, count);
                    }
                    //强制将数据吸入目标文件
                    outputStream.flush();
                } finally {
                    // Each entry's streams are closed before the next entry is read.
                    outputStream.close();
                    if (in != null) in.close();
                }
            }
        } finally {
            //关闭流
            if (zipFile != null) zipFile.close();
            if (bufferedInputStream != null) bufferedInputStream.close();
            if (zipInputStream != null) zipInputStream.close();
        }
    }

    /**
     * 解压zip文件中的特定目录
     *
     * @param sourceDirectory zip文件中需要解压的目录路径比如，"/yinsi"
     * @param sourceFile      需要解压的zip文件路径
     * @param targetFile      解压后存放的目录路径
     */
    public static void unzip(String sourceDirectory, String sourceFile, String targetFile){
        try {
            ZipFile zipFile = new ZipFile(sourceFile);
            // getEntry needs the exact entry name, so the directory must exist as its own entry.
            // If it doesn't, the method returns without extracting anything and without an error.
            ZipEntry zipEntry = zipFile.getEntry(sourceDirectory);
            if (zipEntry == null) {
                zipFile.close();
                return;
            }
            try {
                File target = new File(targetFile);
                //如果目录不存在，生成该目录
                if (!target.exists()) {
                    target.mkdir();
                }
                //获取zip文件内所有文件的枚举类
                Enumeration enumeration = zipFile.entries();
                //循环读取条目
                while (enumeration.hasMoreElements()) {
                    // Every entry is scanned and filtered by name prefix, so a prefix "yinsi" also
                    // matches entries such as yinsi2/a.txt.
                    zipEntry = (ZipEntry) enumeration.nextElement();
                    //是否是我们想要的文件
                    if (!zipEntry.getName().startsWith(sourceDirectory)) {
                        continue;
                    }
                    //获取条目的相对路径
                    String name = zipEntry.getName();
                    //生成文件对象
                    File f = new File(target, name);
                    //跳过解压后会位于目标目录之外的条目
                    if (!f.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    //判断是目录还是有内容的文件
                    if (zipEntry.isDirectory()) {//如果是文件夹
                        // Folders are created only from their own entries. A file whose parent
                        // folder was not created earlier cannot be opened, and that IOException is
                        // rethrown.
                        if (!f.exists()) {
                            //创建文件夹
                            f.mkdir();
                        }
                    } else if (zipEntry.getSize() > 0) {//文件有大小，进行解压
                        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(f));
                        InputStream inputStream = null;
                        try {
                            inputStream = zipFile.getInputStream(zipEntry);
                            byte[] buffer = new byte[1024];
                            int count;
                            while ((count = inputStream.read(buffer, 0, 1024)) >= 0) {
                                outputStream.write(buffer, 0, count);
                            }
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                            if (inputStream != null) inputStream.close();
                        }
                    }
                }
            } catch (IOException e) {
                // IOExceptions reach the caller. Any other Exception is printed and ends
                // extraction quietly, and the zip is closed by the finally block.
                throw e;
            }catch (Exception e){
                e.printStackTrace();
            } finally {
                //关闭流
                zipFile.close();
            }
        } catch (Throwable throwable) {
            //不声明受检异常，原样抛出
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Erasure turns the cast to T into no cast at all, so the original throwable is thrown
     * unwrapped. The RuntimeException return type only lets callers write throw sneakyThrow(...);
     * the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
