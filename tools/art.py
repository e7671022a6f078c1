#!/usr/bin/python3
"""Placeholder art: one solid shape each, in the colour of its kind of thing (back, more, share, like, avatar, cover
...), a control's "on" state in the full colour and its "off" state in a light tint, and the word of a button that
has none, in a colour that reads on it. Developer tool, run by hand; needs Debian's python3-pil and
fonts-wqy-microhei.
  tools/art.py                  redraws each PNG of res/ but the art_* ones by its name
  tools/art.py NAME WORD KIND [off]
                                writes res/drawable/NAME.png: the colour of the kind (as in KINDS, or #RRGGBB) with
                                the word, in its light tint when off
"""
import glob, os, re, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, 'src/main/res')
FONT = '/usr/share/fonts/truetype/wqy/wqy-microhei.ttc'

# kind: colour, and the word of a button of that kind (on state, off state); the first kind whose pattern matches a
# name's words wins
KINDS = [
    ('divider', r'divider', '#E0E0E0', None),
    ('picture', r'no_data|notice|guide|artboard|login', '#B0BEC5', None),
    ('previous', r'bookrack_left', '#546E7A', ('上一章', '上一章', '上一章')),
    ('next', r'bookrack_right', '#546E7A', ('下一章', '下一章', '下一章')),
    ('progress', r'bookrack_schedule', '#546E7A', ('进度', '进度', '进度')),
    ('subscription', r'subscription_box', '#0277BD', ('订阅盒', '订阅盒', '订阅盒')),
    ('back', r'back|return|arrow_left', '#455A64', ('返回', '返回', '返回')),
    ('more', r'more', '#6A1B9A', ('更多', '更多', '更多')),
    ('platform', r'qq|qqzone|wechat|wechatgroup|weibo|sina|browser', '#1B5E20', None),
    ('share', r'share', '#00796B', ('分享', '分享', '分享')),
    ('like', r'like|favor', '#C2185B', ('已赞', '点赞', '点赞')),
    ('follow', r'follow|following|flowing', '#E65100', ('已关注', '关注', '关注')),
    ('bookmark', r'bookmark', '#5D4037', ('已加书签', '书签', '书签')),
    ('shield', r'shield', '#4E342E', ('已屏蔽', '屏蔽', '屏蔽')),
    ('close', r'cancel|close|fork', '#616161', ('关闭', '关闭', '关闭')),
    ('delete', r'del|delete|clear', '#C62828', ('删除', '删除', '删除')),
    ('larger', r'increase|bookrack_t_b', '#2E7D32', ('增大', '增大', '增大')),
    ('smaller', r'decrease|bookrack_t_s', '#2E7D32', ('减小', '减小', '减小')),
    ('add', r'add', '#2E7D32', ('添加', '添加', '添加')),
    ('search', r'search|magnifier', '#283593', ('搜索', '搜索', '搜索')),
    ('setting', r'setting', '#37474F', ('设置', '设置', '设置')),
    ('send', r'send|letter', '#2E7D32', ('发送', '发送', '发送')),
    ('message', r'msg', '#0277BD', ('私信', '私信', '私信')),
    ('comment', r'comment', '#00838F', ('评论', '评论', '评论')),
    ('download', r'download', '#1565C0', ('下载', '下载', '下载')),
    ('ascending', r'icon_rank_up|icon_nav_rank_up', '#5C6BC0', ('正序', '正序', '正序')),
    ('descending', r'icon_rank_down|icon_nav_rank_down', '#5C6BC0', ('倒序', '倒序', '倒序')),
    ('feed', r'bg_bear', '#EF6C00', ('点我投喂', '点我投喂', '点我投喂')),
    ('rank', r'rank', '#7986CB', None),
    ('keyboard', r'keyboard', '#546E7A', ('键盘', '键盘', '键盘')),
    ('indent', r'retract|noretract', '#546E7A', ('缩进', '缩进', '缩进')),
    ('up', r'up|arrows_up', '#546E7A', ('收起', '收起', '收起')),
    ('down', r'down|arrows_down', '#546E7A', ('展开', '展开', '展开')),
    ('grid', r'mode_grid', '#00695C', ('网格', '网格', '网格')),
    ('list', r'mode_list', '#00695C', ('列表', '列表', '列表')),
    ('check', r'check|select|unselect|uncheck|finish', '#1E88E5', ('✓', '', '✓')),
    ('reward', r'coin|bearcoin|money|donate|gift|fish|pay|reward', '#F9A825', None),
    ('avatar', r'avater|avatar|head|boy|girl|user', '#FFB74D', None),
    ('cover', r'cover|book|booklist|placeholder|bookcell', '#8D6E63', None),
    ('icon', r'\w+', '#7986CB', None),
]
# images that the code uses for another thing than their name says: name: (kind, state: 0 on, 1 off, None as the
# name says)
USES = {
    'icon_down': ('download', None),
    'icon_noretract_36': ('indent', 0),
    'icon_retract_36': ('indent', 1),
    'icon_like_r_48': ('like', 0),
    'pink_normal2x': ('like', 1),
    'pink_press2x': ('like', 0),
    'control': ('setting', 1),
    'shape_tag_item_blue': ('check', 1),
    'shape_tag_item_red': ('delete', 1),
    'shape_divider_blue_big': ('check', 1),
}
# a digit's image (the fish-feed and reward counts): its digit, red or blue as the name's last word says
DIGIT = re.compile(r'^icon_number_(\d)_(r|rs|b)$')
# a backdrop (a shape, a background, a divider) takes the colour of its kind and no word
BACKDROP = re.compile(r'(^|_)(shape|bg|button|panel|divider|line|radius|round|border|background|shadow|bar|topbar|'
                      r'bottombar|mask|battery|progressbar)(_|$|\d)')
# images that a finger taps though their names read as backdrops: they keep their kind's word
TAPPED = re.compile(r'^bg_bear_\d$')
# backdrops that words lie on, and lines: their own light fill, and a line's height
FILLS = {'shape_tag_item': '#E3F2FD', 'shape_tag_item_blue': '#FFE082', 'shape_tag_item_red': '#FFCDD2',
         'shape_tab_round_radius_bg_transparent': '#E3F2FD', 'shape_tab_round_radius_bg_transparent_gray': '#EEEEEE',
         'divider': ('#EEEEEE', 1), 'bg_check': '#FFFFFF', 'bg_check_no_space': '#FFFFFF', 'bg_check_on': '#BBDEFB',
         'bg_check_on_no_space': '#BBDEFB'}
OFF = re.compile(r'(^|_)(off|un\w*|normal|disable)(_|$)')
ON = re.compile(r'(^|_)(on|selected|checked|press\w*|following|flowing|done|both)(\d*)(_|$)')


def kind_of(name):
    for kind, pattern, colour, words in KINDS:
        if re.search(r'(^|_)(%s)(\d*)(_|$)' % pattern, name):
            return kind, colour, words
    return KINDS[-1][0], KINDS[-1][2], None


def tint(colour, off):
    rgb = [int(colour[i:i + 2], 16) for i in (1, 3, 5)]
    return tuple(c + (255 - c) * 7 // 10 for c in rgb) if off else tuple(rgb)


def draw(path, colour, word, off=False, line=False):
    """A rectangle of the colour (its light tint when off), wide enough for the word in its middle (white on the
    colour, the colour on its tint), a 24 px square without a word, or a 1 px high line."""
    from PIL import Image, ImageDraw, ImageFont
    fill = tint(colour, off)
    size = (max(32, 14 * len(word) + 6), 32) if word else (24, 1) if line else (24, 24)
    img = Image.new('RGB', size, fill)
    if word:
        font = ImageFont.truetype(FONT, 14)
        d = ImageDraw.Draw(img)
        box = d.textbbox((0, 0), word, font=font)
        ink = tint(colour, False) if off else (255, 255, 255)
        d.text(((size[0] - box[2] - box[0]) / 2, (size[1] - box[3] - box[1]) / 2), word, font=font, fill=ink)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    img.save(path, optimize=True)


def main(argv):
    if len(argv) in (4, 5):
        colour = dict((k, c) for k, _, c, _ in KINDS).get(argv[3], argv[3])
        draw(os.path.join(RES, 'drawable', argv[1] + '.png'), colour, argv[2], argv[4:] == ['off'])
        return 0
    paths = [p for p in sorted(glob.glob(RES + '/*/*.png')) if not os.path.basename(p).startswith('art_')]
    # a name that another holds with an "on" word added is that control's off state
    has_on = set('_'.join(w for w in os.path.basename(p)[:-4].split('_') if not ON.match('_' + w + '_'))
                 for p in paths if ON.search(os.path.basename(p)[:-4]))
    for p in paths:
        name = os.path.basename(p)[:-4]
        kind, colour, words = kind_of(name)
        off = (bool(OFF.search(name)) or name in has_on) and not ON.search(name)
        state = 1 if off else 0 if ON.search(name) else 2
        if name in USES:
            kind, use = USES[name]
            colour, words = [(c, w) for k, _, c, w in KINDS if k == kind][0]
            state = state if use is None else use
            off = state == 1
        word = words[state] if words and (TAPPED.match(name) or not BACKDROP.search(name)) else ''
        if name in FILLS:
            from PIL import Image
            fill, high = FILLS[name] if isinstance(FILLS[name], tuple) else (FILLS[name], 24)
            Image.new('RGB', (24, high), tint(fill, False)).save(p, optimize=True)
            continue
        if DIGIT.match(name):
            kind, colour, word = 'digit', '#1565C0' if DIGIT.match(name).group(2) == 'b' else '#C62828', name[12]
        # a list's divider is a thin line, as high as its image
        draw(p, colour, word, off, kind == 'divider')
        print('%-40s %-9s %s %s' % (name, kind, ('on', 'off', '-')[state], word))
    return 0


if __name__ == '__main__':
    sys.exit(main(sys.argv))
