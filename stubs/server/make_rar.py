#!/usr/bin/env python3
# Stand-in for the RAR archiver the song/rhythm archives were made with: writes RAR 4 archives
# with the "store" method (no compression), as read by junrar.
# Usage: make_rar.py OUT.rar FILE...   (each FILE is stored under its base name)
#        make_rar.py                   (rebuilds stubs/server/files/**/X.rar from stubs/server/rar-src/**/X/)
import os
import sys
import zlib
import struct

DOS_TIME = (2020 - 1980) << 25 | 1 << 21 | 1 << 16  # 2020-01-01 00:00:00, fixed for reproducible output


def block(head_type, flags, body, add_size=None):
    """HEAD_CRC(2) HEAD_TYPE(1) HEAD_FLAGS(2) HEAD_SIZE(2) [ADD_SIZE(4)] body; CRC = low 16 bits of CRC32 from HEAD_TYPE on."""
    extra = b'' if add_size is None else struct.pack('<I', add_size)
    rest = struct.pack('<BHH', head_type, flags, 7 + len(extra) + len(body)) + extra + body
    return struct.pack('<H', zlib.crc32(rest) & 0xFFFF) + rest


def encode_name(name):
    """Returns (flags, name field). Non-ASCII names get LHD_UNICODE (0x200): ASCII name, 0, high byte, then
    every character as a 2-byte little-endian value (op 2), four ops per flag byte."""
    if all(ord(c) < 128 for c in name):
        return 0, name.encode('ascii')
    out = bytearray(''.join(c if ord(c) < 128 else '_' for c in name).encode('ascii') + b'\0\0')
    for i in range(0, len(name), 4):
        out.append(0xAA)
        for c in name[i:i + 4]:
            out += struct.pack('<H', ord(c))
    return 0x200, bytes(out)


def make_rar(out, files):
    data = bytearray(b'Rar!\x1a\x07\x00')              # marker block
    data += block(0x73, 0, b'\0' * 6)                  # archive header: RESERVED1(2), RESERVED2(4)
    for path in files:
        content = open(path, 'rb').read()
        nflags, name = encode_name(os.path.basename(path))
        body = struct.pack('<IBIIBBHI', len(content), 2, zlib.crc32(content), DOS_TIME, 20, 0x30, len(name), 0x20) + name
        # PACK_SIZE is ADD_SIZE; UNP_SIZE, HOST_OS=Win32, FILE_CRC, FTIME, UNP_VER=2.0, METHOD=store, NAME_SIZE, ATTR
        data += block(0x74, 0x8000 | nflags, body, add_size=len(content)) + content
    data += block(0x7B, 0x4000, b'')                   # end of archive
    with open(out, 'wb') as f:
        f.write(data)


def rebuild():
    here = os.path.dirname(os.path.abspath(__file__))
    src = os.path.join(here, 'rar-src')
    for kind in sorted(os.listdir(src)):
        for arc in sorted(os.listdir(os.path.join(src, kind))):
            d = os.path.join(src, kind, arc)
            os.makedirs(os.path.join(here, 'files', kind), exist_ok=True)
            out = os.path.join(here, 'files', kind, arc + '.rar')
            make_rar(out, [os.path.join(d, n) for n in sorted(os.listdir(d))])
            print(out)


if __name__ == '__main__':
    if len(sys.argv) > 2:
        make_rar(sys.argv[1], sys.argv[2:])
    else:
        rebuild()
